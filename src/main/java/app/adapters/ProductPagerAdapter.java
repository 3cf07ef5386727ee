/*
 * Feeds a fragment pager from two parallel lists filled by addFragment, so page i shows the i-th
 * added fragment under the i-th title. The page count is the number of fragments added so far.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualaro.robin.fragment.ProductVPFragment;

import java.util.ArrayList;

public class ProductPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<ProductVPFragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ProductPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists together, which keeps fragment and title indices aligned.
     */
    public void addFragment(ProductVPFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
