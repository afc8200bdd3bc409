// Stand-in for the com.we content SDK's news feed: a plain stand-in whose feed page is empty.
package com.we.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NewsFragment {

    public NewsFragment(Context context) {
    }

    public Fragment getFragment(String mediaId, String channelIds) {
        return new FeedFragment();
    }

    public static class FeedFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }
}
