package com.brisarex.wordbank.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordGroup;
import com.brisarex.wordbank.R;

import io.realm.Realm;

import java.util.List;

/**
 * Adapter listing word groups, each row showing the group name and how many words belong to it.
 */
public class RecyclerAdapterGroups extends RecyclerView.Adapter<RecyclerAdapterGroups.ViewHolder> {

    private List<WordGroup> mData;

    public OnItemClickListener listener;

    //click listener
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Must be called before any row button is tapped, since onClick calls the listener without
        // a null check.
        this.listener = listener;
    }

    //Callback for clicks on a row's buttons
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //Constructor
    public RecyclerAdapterGroups(List<WordGroup> arrList) {
        mData = arrList;
    }


    //create new views
    @Override
    public RecyclerAdapterGroups.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //create new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_details, parent, false);

        //set the ViewHolder
        return new RecyclerAdapterGroups.ViewHolder(v);
    }


    //replace view's contents i.e. poulate the data into the view through the vievholder
    //binding data to viewholder
    @Override
    public void onBindViewHolder(RecyclerAdapterGroups.ViewHolder holder, int position) {

        holder.setIsRecyclable(true); //allows views to be recycled

        //get the group at this position and populate the card data
        WordGroup group = mData.get(position);
        // Assumes the group name is not null; WordGroup rows are matched to words by this same
        // name below.
        holder.tv_group_name.setText(group.getGroup());

        // Count all the words in this group
        Realm realm = Realm.getDefaultInstance();
        // Words are counted by matching the name stored in the word's group link, so renaming a
        // group without updating that field drops its count to zero.
        long word_count = realm.where(Word.class).equalTo("group.g", group.getGroup()).count();
        realm.close();
        // For example, a group with 12 matching words shows "(12 words)".
        holder.tv_group_word_count.setText("("+word_count+" words)");
    }

    //returns total items
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_group_name;
        TextView tv_group_word_count;
        ImageButton  ib_group_edit;
        ImageButton ib_group_delete;

        //vh represents the each resources in each row
        public ViewHolder(View v) {
            super(v);

            //define the elements
            tv_group_name = v.findViewById(R.id.tv_group_name);
            tv_group_word_count = v.findViewById(R.id.tv_group_word_count);
            ib_group_edit = v.findViewById(R.id.ib_group_edit);
            ib_group_delete = v.findViewById(R.id.ib_group_delete);

            // Edit and delete share one handler; the receiving code tells them apart by the
            // clicked view.
            ib_group_delete.setOnClickListener(this);
            ib_group_edit.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {listener.onItemClick(view, getLayoutPosition());}
    }


}
