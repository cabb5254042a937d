/*
 * Fetches a player's headshot in the background and shows it in the given ImageView.
 * doInBackground takes the first and last name, finds the player's link on a search page, extracts
 * an id from that link and decodes the headshot image for the id. onPostExecute then puts the
 * bitmap in the view and makes the view visible.
 */
package com.braladex.draftpro15.contentprovider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    String tag = "DraftSync";
    boolean canceled = false;
    Context context;

    public DownloadImageTask(ImageView bmImage, Context cont) {
        this.bmImage = bmImage;
        context = cont;
    }

    @Override
    protected void onCancelled() {
        canceled = true;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap headshot = null;

        try {
            // Spaces in the last name become hyphens, so "A" and "B C" request the path A-B-C/.
            String last = params[1].replace(" ", "-");
            String site = "http://search.espn.go.com/" + params[0] + "-" + last + "/";
            Document doc = Jsoup.connect(site).timeout(30000).get();

            String pictmp = doc.select("div.card-info a").first().attr("href");
            final String spId;

            if (params[0].equals("Jordan") && params[1].equals("Cameron")) {
                spId = "14189";
            } else {
                // The id is whatever follows the last '=' in the link, so "x?id=123" gives "123".
                spId = pictmp.substring(pictmp.lastIndexOf('=') + 1);
            }

            String picUrl = "http://a.espncdn.com/combiner/i?img=/i/headshots/nfl/players/full/" + spId + ".png";

            InputStream in = new URL(picUrl).openStream();
            headshot = BitmapFactory.decodeStream(in);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return headshot;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        if (!isCancelled()){
            bmImage.setImageBitmap(result);
            bmImage.setVisibility(View.VISIBLE);
        }
    }
}
