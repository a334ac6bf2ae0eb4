/*
 * Fills the same row layouts and view ids as MusicsAdapter, in the same way. A null element
 * becomes a loading row; any other Music becomes a row with its 1-based number, artist, title, a
 * 150 by 150 Picasso cover and a duration read from its file. The adapter reads directly from the
 * list passed in, so changes the caller makes to it only appear after the adapter is notified.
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

public class PlayersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns one of these; onCreateViewHolder treats any value other than
     * item_view_type as a loading row.
     */
    private static int item_view_type = 1;
    private static int loading_view_type = 2;
    private ArrayList<Music> musics;
    private IMusicListener listener;
    private ScreenDimens dimens;
    private Context context;

    public PlayersAdapter(Context context , ArrayList<Music> musics , IMusicListener listener) {
        this.context = context;
        this.musics = musics;
        this.listener = listener;
        // ScreenDimens needs an Activity here; any other Context type fails with
        // ClassCastException.
        dimens = ScreenDimens.getInstance((Activity) context);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a spot for a loading row rather than a music row.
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
        // Only music rows are filled in; loading rows show their layout unchanged.
        if(holder instanceof ItemMusicHolder){
            ItemMusicHolder item_holder = (ItemMusicHolder) holder;
            Music music = musics.get(position);
            // Position 0 shows "1", so numbers follow list order and shift when entries are
            // inserted above.
            item_holder.txt_number.setText(String.valueOf(position+1));
            item_holder.txt_artist.setText(music.getArtist());
            item_holder.txt_name.setText(music.getMusic());
            try {
                // Carriage returns and newlines are stripped from the stored cover name before it
                // is appended to Utils.coversFilePath. Any exception, such as one from a null
                // cover, is printed and the previous image stays.
                String cover = music.getCover().replace("\n", "").replace("\r", "");
                Picasso.with(context).load(Utils.coversFilePath + cover).resize(150 , 150).into(item_holder.img_music);
            } catch (Exception E) {
                E.printStackTrace();
            }
            String path = Utils.music_file_path(music);
            // The duration is recomputed from the file on each bind through
            // Utils.get_duration_music.
            item_holder.txt_duration.setText(Utils.get_duration_music(path , context));
            // The last row's divider is made invisible rather than gone, so it still takes up
            // space.
            if(position == musics.size()-1)
                item_holder.img_divider.setVisibility(View.INVISIBLE);
            else
                item_holder.img_divider.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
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
            // Sizes are set in code, overriding the layout file. The cover is full width with a
            // height from dimens.getPercentWidth(11), and the row gets margins of
            // getPercentHeight(2) above and getPercentHeight(1) below.
            LinearLayout.LayoutParams img_music_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimens.getPercentWidth(11));
            img_music.setLayoutParams(img_music_params);
            LinearLayout.LayoutParams layout_music_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout_music_params.setMargins(0,dimens.getPercentHeight(2),0,dimens.getPercentHeight(1));
            layout_music.setLayoutParams(layout_music_params);
            // Passes the clicked Music to the listener; clicks are ignored when no listener is
            // set, or while the row has no position during layout changes.
            itemView.setOnClickListener(view -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onClickItem(musics.get(getAdapterPosition()));
            });
        }
    }
    /**
     * Holder used for null entries; it binds no views.
     */
    public class ItemLoading extends RecyclerView.ViewHolder{
        public ItemLoading(View itemView) {
            super(itemView);
        }
    }
}
