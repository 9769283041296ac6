package com.sollador.androidcommons.fragment;

import com.sollador.androidcommons.domain.MovieItem;

/**
 * Downloads a featured movie's image, then refreshes the pager's pages.
 */
public class DownloadNetworkImageTaskForPageAdapter extends DownloadNetworkImageTask {

    public DownloadNetworkImageTaskForPageAdapter(MovieItem item, MovieListFragment.FeaturedMovieViewPager adapter) {
        super(item, adapter::notifyDataSetChanged);
    }
}
