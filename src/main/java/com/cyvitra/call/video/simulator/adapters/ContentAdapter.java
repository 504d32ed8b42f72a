/*
 * Backs a RecyclerView list of MyContent items, inflating a row per item and filling in a picture,
 * title, format label and star rating. Each item's picture field is decrypted into a URL with
 * AesDecryptor and loaded by Picasso. Premium items get a trophy emoji after their title. Clicks
 * are passed with the adapter position to one static OnItemClickListener that all adapter
 * instances share.
 */
package com.cyvitra.call.video.simulator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitra.call.video.simulator.R;
import com.cyvitra.call.video.simulator.datamodel.MyContent;
import com.cyvitra.call.video.simulator.security.AesDecryptor;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {

    private List<MyContent> contents;
    private Context context;
    /**
     * Because this is static, setting it on any adapter replaces the listener for every holder of
     * every ContentAdapter. It must be set before the first click, since onClick calls it without
     * a check.
     */
    private static OnItemClickListener itemClickListener;

    public static class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleView;
        ImageView pictureView;
        TextView formatView;
        RatingBar ratingBar;


        ContentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.textViewTitleContent);
            pictureView = itemView.findViewById(R.id.imageViewPicture);
            formatView = itemView.findViewById(R.id.textViewFormat);
            ratingBar=itemView.findViewById(R.id.ratingBar);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row being removed,
            // and that value is passed on unchanged.
            itemClickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            itemClickListener.onItemLongClick(getAdapterPosition(), view);
            // Returning false reports the long click as not consumed.
            return false;
        }
    }


    public ContentAdapter(List<MyContent> contents, Context context) {
        this.contents = contents;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder contentViewHolder, int position) {
        // A new decryptor, keyed with a string resource, is created on every bind and turns the
        // stored picture value into the image URL.
        AesDecryptor decryptor=new AesDecryptor(context.getString(R.string.unity_ads));
        String url= decryptor.decrypt(contents.get(position).getPicture());
        Picasso.get().load(url).into(contentViewHolder.pictureView);
        contentViewHolder.titleView.setText(contents.get(position).getTitle());
        // The plain title is always set first and overwritten only for premium items, so a
        // recycled row never keeps an earlier row's trophy.
        contentViewHolder.formatView.setText(contents.get(position).getFormat().getContentFormat());
        String contentTitle;
        if (contents.get(position).isPremium()) {
            contentTitle = contents.get(position).getTitle() + " \uD83C\uDFC6";
            contentViewHolder.titleView.setText(contentTitle);
        }
        // The fixed seed yields the same first nextFloat on every bind, so every row shows the
        // same rating, a value in [4, 5).
        Random random = new Random(1234L);
        float valueRating = 4f + random.nextFloat();
        // Five stars with 0.1 steps let the fractional rating show; indicator mode makes the bar
        // read-only.
        contentViewHolder.ratingBar.setNumStars(5);
        contentViewHolder.ratingBar.setStepSize(0.1f);
        contentViewHolder.ratingBar.setRating(valueRating);
        contentViewHolder.ratingBar.setIsIndicator(true);
        contentViewHolder.ratingBar.invalidate();

    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_content,viewGroup,false);
        return new ContentViewHolder(v);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        ContentAdapter.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, View v);

        public void onItemLongClick(int position, View v);
    }


    @Override
    public int getItemCount() {
        // The constructor stores the caller's list without copying it, so later changes to it
        // appear only after the adapter is notified.
        return contents.size();
    }
}
