/*
 * Shows one image from a URL full screen. The activity's action bar is hidden while this view
 * exists and shown again when the view is destroyed. The URL comes from the fragment arguments,
 * Picasso loads it into the image view, and a progress bar stays visible until the load succeeds
 * or fails. The close button calls the activity's onBackPressed.
 */
package com.zendelio.noaaweatherfree.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zendelio.noaaweatherfree.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageViewFragment extends Fragment {

    private String mImageUrl;
    private ArrayList<String> mData = new ArrayList<>();
    private ProgressBar mProgressbar;


    public static ImageViewFragment newInstance(String imageUrl) {

        ImageViewFragment fragment = new ImageViewFragment();
        // Kept in the arguments, so a recreated viewer still has its URL.
        Bundle args = new Bundle();
        args.putString("imageUrlKey", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_image_view, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read when the view is built, so a rebuilt view gets the URL from the arguments again.
        mImageUrl = getArguments().getString("imageUrlKey");

        // Assumes the host is an AppCompatActivity; any other host fails on this cast.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        ImageView imvContent = view.findViewById(R.id.imvContent);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        mProgressbar = view.findViewById(R.id.progressBar);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // With an empty or missing URL nothing is loaded, and the image view and progress bar keep
        // their layout visibility.
        if (!TextUtils.isEmpty(mImageUrl)) {
            imvContent.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(mImageUrl)
                    .into(imvContent, new Callback() {
                        // Both outcomes only hide the progress bar; on failure no error image is
                        // put in its place.
                        @Override
                        public void onSuccess() {
                            mProgressbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            mProgressbar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        // Shows the action bar that onViewCreated hid, before the view is torn down, so the next
        // screen has it back.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        super.onDestroyView();
    }
}
