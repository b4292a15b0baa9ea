/*
 * Loads an encoded drawing from the app's assets, turns it into a numbered paint-by-numbers layout
 * and renders it to a bitmap. parserVector reads the asset, decodes it with b64d, parses the JSON
 * with Gson and appends block paths and then line paths to the given Vector. parseSVG runs that
 * into this helper's own vector, gathers one CellColor per block fill color, sorts them, numbers
 * them from 1 and writes each number back onto matching paths. parseSVGToBitmap draws that same
 * vector, so it needs parseSVG to have run first.
 */
package landarex.design.paintbynumbers.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import com.google.gson.Gson;
import com.richpath.RichPath;
import com.richpath.model.Vector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import landarex.design.paintbynumbers.MainActivity;
import landarex.design.paintbynumbers.object.CellColor;
import landarex.design.paintbynumbers.object.LuyenPath;
import landarex.design.paintbynumbers.object.LuyenSVG;

public class ParserSvgHelper {
    /**
     * Shared by every instance and used only by parserVector.
     */
    private static Gson gson = new Gson();
    private ArrayList<CellColor> listCellColor;
    /**
     * Keyed by ARGB fill color, so each distinct color gets one CellColor however many blocks use
     * it.
     */
    private HashMap<Integer, CellColor> listColor;
    private Vector vector;

    public ParserSvgHelper() {
        listCellColor = new ArrayList<>();
        listColor = new HashMap<>();
        vector = new Vector();
    }

    public Vector getVector() {
        return vector;
    }

    public ArrayList<CellColor> getListCellColor() {
        return listCellColor;
    }

    public HashMap<Integer, CellColor> getListColor() {
        return listColor;
    }

    public void parseSVG(String pathFile, Context context) {
        try {
            AssetManager assetManager = context.getAssets();
            parserVector(assetManager, pathFile, vector);

            for (RichPath path : vector.paths) {
                if (path.getGroupName().equals("block")) {
                    int color = path.getFillColor();
                    // The first block of a color creates its entry, and setCounter is called once
                    // for every block path of that color, on either branch.
                    if (listColor.get(color) == null) {
                        CellColor cellColor = new CellColor();
                        cellColor.setColor(color);
                        listColor.put(color, cellColor);
                        cellColor.setCounter();
                    } else {
                        listColor.get(color).setCounter();
                        path.setNumber(listColor.get(color).getNumber());
                    }
                }
            }
            listCellColor.addAll(listColor.values());
            // The order comes from CellColor's compareTo, and numbering follows it: three colors
            // sorted this way get numbers 1, 2 and 3.
            Collections.sort(listCellColor);
            int newNum = 1;
            for (CellColor color : listCellColor) {
                color.setNumber(newNum++);
            }
            // A second pass is needed because numbers exist only after the sort; each block path
            // is checked against every color.
            for (RichPath path : vector.paths) {
                if (path.getGroupName().equals("block")) {
                    for (CellColor k : listCellColor) {
                        if (path.getFillColor() == k.getColor()) {
                            path.setNumber(k.getNumber());
                        }
                    }
                }
            }

        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the paths and color lists stay as
            // they were, so a fresh helper reports empty results.
            e.printStackTrace();
        }
    }

    public Bitmap parseSVGToBitmap() {
        Bitmap bitmap = null;
        try {
            // Draws in place into the shared bitmap rather than allocating one; if colorLayer is
            // null the exception is swallowed below and null is returned.
            bitmap = MainActivity.colorLayer;
            bitmap.eraseColor(Color.WHITE);
            Canvas mCanvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(1);
            paint2.setColor(Color.BLACK);
            // Block paths come before line paths in the vector because parserVector appended them
            // in that order, so lines paint over block fills.
            for (RichPath path : vector.paths) {
                if (path.getGroupName().equals("block")) {
                    int color = path.getFillColor();
                    paint.setColor(color);
                    mCanvas.drawPath(path, paint);
                } else if (path.getGroupName().equals("line")) {
                    int color = path.getFillColor();
                    paint.setColor(color);
                    mCanvas.drawPath(path, paint);
                }
            }
            // Detaches the bitmap from the canvas once drawing is done.
            mCanvas.setBitmap(null);
        } catch (Exception ignored) {

        }
        // This is the same object as MainActivity.colorLayer, not a copy.
        return bitmap;
    }

    public static void parserVector(AssetManager assetManager, String filename,
                                    Vector vector) throws IOException {
        InputStream is;
        is = assetManager.open(filename);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String mLine = reader.readLine();
        StringBuilder builder = new StringBuilder();
        while (mLine != null) {
            builder.append(mLine);
            builder.append("\n");
            mLine = reader.readLine();
        }
        // Each line was joined with a newline, so the trailing newline counts among the characters
        // b64d drops.
        String json = b64d(builder.toString());
        LuyenSVG svg = gson.fromJson(json, LuyenSVG.class);
        is.close();
        for (LuyenPath path : svg.getBlockGroup().listPath) {
            RichPath rp = new RichPath(path.d);
            rp.inflate(path);
            // The group name is how parseSVG and parseSVGToBitmap tell numbered cells from outline
            // paths.
            rp.setGroupName("block");
            vector.paths.add(rp);
        }

        for (LuyenPath path : svg.getLineGroup().listPath) {
            RichPath rp = new RichPath(path.d);
            rp.inflate(path);
            rp.setGroupName("line");
            vector.paths.add(rp);
        }
        vector.inflate(svg);
    }

    // Drops the last 7 characters, reverses the rest and Base64-decodes it
    public static String b64d(String data)
    {
        // Input shorter than seven characters makes substring throw
        // StringIndexOutOfBoundsException, which reaches the caller.
        byte[] decoded = Base64.decode(new StringBuilder(data.substring(0, data.length()-7)).reverse().toString(), Base64.DEFAULT);
        String text=null;
        try {
            // UTF-8 is a charset every Java platform must support, so the result is non-null in
            // practice.
            text = new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    public static String getReal() {
        return "";
    }
}
