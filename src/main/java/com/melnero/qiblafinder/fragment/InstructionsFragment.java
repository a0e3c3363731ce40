/*
 * Shows a fixed instructions page by inflating its layout; it holds no state and reacts to
 * nothing.
 */
package com.melnero.qiblafinder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnero.qiblafinder.R;

/**
 * Shows how to use the app, in HeadingTextView and DescriptionTextView.
 */
public class InstructionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_instructions, container, false);
    }
}
