/*
 * Inflates a single onboarding page and fills its text and image from the "title" and "res"
 * arguments that AdapterWelcome supplies.
 */
package com.cyleto.voiceflashcard.welcome;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyleto.voiceflashcard.R;

public class FragmentWelcome extends Fragment {

    private TextView textView;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        textView = view.findViewById(R.id.fragment_welcome_text_view);
        // Allows long title text to scroll inside the TextView instead of being cut off.
        textView.setMovementMethod(new ScrollingMovementMethod());
        imageView = view.findViewById(R.id.fragment_welcome_image_view);
        // If no arguments are present, both views keep whatever the layout gives them by default.
        if (getArguments() != null) {
            textView.setText(getArguments().getString("title"));
            imageView.setImageResource(getArguments().getInt("res"));
        }
        return view;
    }
}
