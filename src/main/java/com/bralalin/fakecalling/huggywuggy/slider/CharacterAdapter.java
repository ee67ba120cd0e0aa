/*
 * Shows a list of Character items as image cells in a RecyclerView. onCreateViewHolder inflates
 * item_characters and builds a holder that attaches its click handler once. onBindViewHolder loads
 * the character's image URL with Glide into that holder's ImageView. A click reports the item
 * view, the holder's current position and the Character at that position to the listener set
 * through setOnItemClickListener. The list is stored by reference, so the caller's later edits
 * appear after the adapter is notified.
 */
package com.bralalin.fakecalling.huggywuggy.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralalin.fakecalling.huggywuggy.R;
import com.bralalin.fakecalling.huggywuggy.model.Character;

import java.util.ArrayList;

public class CharacterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Read when a click happens, not when a holder is made, so a listener set after the cells
     * exist still receives clicks.
     */
    private OnItemClickListener onItemClickListener;
    private ArrayList<Character> characters;

    public CharacterAdapter(Context context,ArrayList<Character> characters) {
        this.context = context;
        this.characters = characters;
    }

    private Character getCharacter(int position){
        return characters.get(position);
    }

    @Override
    public int getItemCount() {
        return characters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Only CharacterViewHolder has an image view to fill; any other holder type is left
        // untouched.
        if(holder instanceof  CharacterViewHolder){
            Character character = getCharacter(position);
            CharacterViewHolder viewHolder =(CharacterViewHolder)holder;
            // Glide is tied to the adapter's context and replaces any earlier request on this
            // ImageView, so a recycled cell does not keep a previous character's image.
            Glide.with(context).load(character.getImageUrl()).into(viewHolder.image);
        }


    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;

    }

    @NonNull
    @Override
    public CharacterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_characters,parent,false);

        return new CharacterViewHolder(view);

    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position,Character character);

    }
    /**
     * Non-static, so each holder reaches the adapter's listener and list.
     */
    public class CharacterViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;

        public CharacterViewHolder(@NonNull final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_character);
            itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the reported character follows moves
                    // made since binding.
                    onItemClickListener.onItemClick(itemView,getAdapterPosition(),characters.get(getAdapterPosition()));
                }
            });
        }
    }
}
