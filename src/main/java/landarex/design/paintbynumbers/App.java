package landarex.design.paintbynumbers;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.richpath.model.Configs;

import java.io.IOException;
import java.io.InputStreamReader;

import landarex.design.paintbynumbers.parser.SvgData;

/**
 * Keeps the saved pictures and the hint count across restarts, and the promo tiles read at start.
 * SvgData is stored as Gson JSON, one preference per picture name, since CellColor is not
 * Serializable.
 */
public class App extends Application {
    public static Configs[] configs = null;
    private Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        // The promo list stands in for a promo service: a bundled JSON asset.
        try {
            configs = gson.fromJson(new InputStreamReader(getAssets().open("configs.json")), Configs[].class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences saves() {
        return getSharedPreferences("saves", MODE_PRIVATE);
    }

    public SvgData getSvgData(String name) {
        String json = saves().getString(name, null);
        return json == null ? null : gson.fromJson(json, SvgData.class);
    }

    public void saveSvgData(SvgData data) {
        saves().edit().putString(data.getName(), gson.toJson(data)).apply();
    }

    public String[] getAllSave() {
        return saves().getAll().keySet().toArray(new String[0]);
    }

    public int getHint() {
        return getSharedPreferences("hint", MODE_PRIVATE).getInt("hint", 3);
    }

    public void setHint(int hint) {
        getSharedPreferences("hint", MODE_PRIVATE).edit().putInt("hint", hint).apply();
    }
}
