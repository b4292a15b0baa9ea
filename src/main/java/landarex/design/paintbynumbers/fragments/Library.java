/*
 * Builds the library's tabbed pager with one GridFragment per pack folder. Each grid gets the
 * folder name as "path" and a 1-based "id", and its tab title is the lowercased name. onCreate
 * builds the adapter before the view exists, and onCreateView attaches it to the pager and links
 * the tabs.
 */
package landarex.design.paintbynumbers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import landarex.design.paintbynumbers.R;
import landarex.design.paintbynumbers.adapters.ViewPagerAdapter;

public class Library extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    /**
     * The order here sets both the tab order and the ids: "pack1" gets id 1 and "pack10" gets id
     * 10.
     */
    private String[] listFolder = new String[]{"pack1", "pack2", "pack3", "pack4", "pack5", "pack6", "pack7", "pack8", "pack9", "pack10"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.tab2_layout, container, false);

        viewPager = linearLayout.findViewById(R.id.viewpager);

        viewPager.setAdapter(adapter);

        tabLayout = linearLayout.findViewById(R.id.tabs);

        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        return linearLayout;
    }

    private void setupViewPager() {
        // Needs an attached activity, since it uses the activity's support fragment manager; both
        // of its callers run while the fragment is attached.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        int i = 1;
        for (String s : listFolder) {
            GridFragment f = new GridFragment();
            Bundle data = new Bundle();
            data.putString("path", s);
            data.putInt("id", i++);
            f.setArguments(data);
            adapter.addFragment(f, s.toLowerCase());
        }
    }
}
