package com.sollador.androidcommons.webservice;

import android.os.AsyncTask;

import com.sollador.androidcommons.util.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the items of an XML feed: one item for each element named tag, its values in the
 * element's attributes. populateView gets them on the UI thread; a failed download or parse is
 * logged and populateView is not called.
 */
public abstract class FeedAsyncTask<T> extends AsyncTask<Void, Void, List<T>> {

    private final String url;
    private final String tag;

    protected FeedAsyncTask(String url, String tag) {
        this.url = url;
        this.tag = tag;
    }

    /**
     * @return the item that one element of the feed describes.
     */
    protected abstract T createItem(Element element);

    public abstract void populateView(List<T> items);

    @Override
    protected List<T> doInBackground(Void... params) {
        try (InputStream in = new URL(url).openStream()) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName(tag);
            List<T> items = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                items.add(createItem((Element) nodes.item(i)));
            }
            return items;
        } catch (Exception e) {
            Logger.e("", "Reading " + url + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<T> items) {
        if (items != null) {
            populateView(items);
        }
    }
}
