/*
 * Shows a list of Music items in a RecyclerView, drawing each null entry as a loading row and
 * every other entry as a music row. A music row shows its 1-based position, artist, title, a cover
 * loaded with Picasso at 150 by 150 pixels, and the track's duration. Tapping a row passes its
 * Music to the IMusicListener. The adapter reads the caller's own list, so whoever adds or removes
 * entries, including null placeholders, must notify the adapter.
 */
package com.Telvovan.javadmoghadam.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Telvovan.javadmoghadam.R;
import com.Telvovan.javadmoghadam.interfaces.IMusicListener;
import com.Telvovan.javadmoghadam.utils.Music;
import com.Telvovan.javadmoghadam.utils.ScreenDimens;
import com.Telvovan.javadmoghadam.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MusicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the values getItemViewType returns; onCreateViewHolder checks only for
     * item_view_type, so any other type gets a loading row.
     */
    private static int item_view_type = 1;
    private static int loading_view_type = 2;
    private ArrayList<Music> musics;
    private IMusicListener listener;
    private ScreenDimens dimens;
    private Context context;

    public MusicsAdapter(Context context , ArrayList<Music> musics , IMusicListener listener) {
        this.context = context;
        this.musics = musics;
        this.listener = listener;
        // Because of this cast, the context must be an Activity; any other Context throws
        // ClassCastException here.
        dimens = ScreenDimens.getInstance((Activity) context);
    }

    @Override
    public int getItemViewType(int position) {
        if (musics.get(position) != null)
            return item_view_type;
        else
            return loading_view_type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == item_view_type)
            return new ItemMusicHolder(LayoutInflater.from(context).inflate(R.layout.layout_music_item,parent,false));
        else
            return new ItemLoading(LayoutInflater.from(context).inflate(R.layout.layout_loading_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading holders have nothing to bind.
        if(holder instanceof  ItemMusicHolder){
            ItemMusicHolder item_holder = (ItemMusicHolder) holder;
            Music music = musics.get(position);
            item_holder.txt_number.setText(String.valueOf(position+1));
            item_holder.txt_artist.setText(music.getArtist());
            item_holder.txt_name.setText(music.getMusic());
            try {
                // Line breaks stored in cover names are removed before the path is built, so
                // "a.jpg\r\n" becomes "a.jpg". A null cover throws here; the exception is printed
                // and the image is left as it was.
                String cover = music.getCover().replace("\n", "").replace("\r", "");
                Picasso.with(context).load(Utils.coversFilePath + cover).resize(150 , 150).into(item_holder.img_music);
            } catch (Exception E) {
                E.printStackTrace();
            }
            String path = Utils.music_file_path(music);
            // The duration is worked out from the music's file path on every bind rather than
            // stored in Music.
            item_holder.txt_duration.setText(Utils.get_duration_music(path , context));
            // Only the final row hides its divider; INVISIBLE keeps the divider's space, so that
            // row is as tall as the others.
            if(position == musics.size()-1)
                item_holder.img_divider.setVisibility(View.INVISIBLE);
            else
                item_holder.img_divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if(musics == null)
            return 0;
        else
            return musics.size();
    }

    public class ItemMusicHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout_music;
        private TextView txt_duration,txt_name,txt_artist,txt_number;
        private ImageView img_music,img_divider;

        public ItemMusicHolder(View itemView) {
            super(itemView);
            layout_music = itemView.findViewById(R.id.layout_music_item);
            txt_duration = itemView.findViewById(R.id.txt_duration_music_item);
            txt_artist = itemView.findViewById(R.id.txt_artist_music_item);
            txt_name = itemView.findViewById(R.id.txt_name_music_item);
            txt_number = itemView.findViewById(R.id.txt_number_music_item);
            img_music = itemView.findViewById(R.id.img_music_item);
            img_divider = itemView.findViewById(R.id.img_divider_music_item);
            // Sizing is set in code, replacing the layout file's. The cover takes the parent's
            // full width, with a height from dimens.getPercentWidth(11), and the row gets top and
            // bottom margins from getPercentHeight(2) and getPercentHeight(1).
            LinearLayout.LayoutParams img_music_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimens.getPercentWidth(11));
            img_music.setLayoutParams(img_music_params);
            LinearLayout.LayoutParams layout_music_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout_music_params.setMargins(0,dimens.getPercentHeight(2),0,dimens.getPercentHeight(1));
            layout_music.setLayoutParams(layout_music_params);
            itemView.setOnClickListener(view -> {
                // getAdapterPosition may be NO_POSITION during layout changes; such a click is
                // dropped.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onClickItem(musics.get(getAdapterPosition()));
            });
        }
    }
    /**
     * Holder for null placeholder entries; it only keeps the inflated loading view.
     */
    public class ItemLoading extends RecyclerView.ViewHolder{
        public ItemLoading(View itemView) {
            super(itemView);
        }
    }
}
