/*
 * Supplies the onboarding pages, one for each drawable in resImage, so 14 pages in total. Each
 * page is a new FragmentWelcome whose arguments carry its title and image resource. Titles come
 * from the help_info_title string array, loaded on the first instantiateItem call because the
 * constructor has no Context. Because instantiateItem fills titles before the superclass calls
 * getItem, getItem can index titles safely.
 */
package com.cyleto.voiceflashcard.welcome;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyleto.voiceflashcard.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterWelcome extends FragmentPagerAdapter {

    private int[] resImage;
    private List<String> titles = new ArrayList<>();

    AdapterWelcome(FragmentManager fm, int behavior) {
        super(fm, behavior);
        if (resImage == null) {
            resImage = new int[]{
                    R.drawable.flash_1,
                    R.drawable.flash_2,
                    R.drawable.flash_3,
                    R.drawable.flash_4,
                    R.drawable.flash_5,
                    R.drawable.flash_6,
                    R.drawable.flash_7,
                    R.drawable.flash_8,
                    R.drawable.flash_9,
                    R.drawable.flash_10,
                    R.drawable.flash_11,
                    R.drawable.flash_12,
                    R.drawable.flash_13,
                    R.drawable.flash_14};
        }
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Titles need resources, so they are loaded lazily on the first page creation
        if (titles.size() == 0) {
            TypedArray typedArray = container.getResources().obtainTypedArray(R.array.help_info_title);
            // Reads one title per image, by matching index, so the string array must list titles
            // in the same order as the drawables.
            for (int i = 0; i < resImage.length; i++) {
                titles.add(typedArray.getString(i));
            }
            // Returns the TypedArray to the system for reuse, so it must not be read after this
            // call.
            typedArray.recycle();
        }
        return super.instantiateItem(container, position);
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        FragmentWelcome fragmentWelcome = new FragmentWelcome();
        Bundle bundle = new Bundle();
        // The keys "title" and "res" must match the ones FragmentWelcome reads.
        bundle.putCharSequence("title", titles.get(i));
        bundle.putInt("res", resImage[i]);
        fragmentWelcome.setArguments(bundle);
        return fragmentWelcome;
    }

    @Override
    public int getCount() {
        // The page count comes from the images, so the title array must have at least this many
        // entries.
        return resImage.length;
    }
}
