/*
 * One page of the intro pager, shown as a plain image, an animated GIF or a what's-new block,
 * depending on the type string "image", "gif" or "whats_new". Whoever creates it calls the three
 * setters before it is shown, and onSaveInstanceState with onCreate carries those values across
 * recreation. onCreateView binds the views and sets the text. A GIF is loaded through Glide only
 * when setUserVisibleHint reports that the page is visible to the user.
 */
package com.brisarex.wordbank.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brisarex.wordbank.R;

public class IntroPageFragment extends Fragment {
    ImageView iv;
    String description, type;
    int imageResoure;

    void setImageResoure(int imageResoure) {
        this.imageResoure = imageResoure;
    }

    void setDescription(String description) {
        this.description = description;
    }

    /**
     * type must be set before onCreateView and setUserVisibleHint, since both call type.equals on
     * it.
     */
    void setType(String type){
        this.type = type;
    }

    /** Keeps the page's content, so a page the system recreates without the setters still shows it. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
        outState.putString("description", description);
        outState.putInt("imageResoure", imageResoure);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
            description = savedInstanceState.getString("description");
            imageResoure = savedInstanceState.getInt("imageResoure");
        }
    }

    /**
     * The pager calls this when the page becomes the current one. Loading the GIF here means only
     * the visible page animates, and it draws into iv, which onCreateView binds.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("IntroPageFragment","isVisibleToUser = "+isVisibleToUser+"   tag = "+type);
        if (isVisibleToUser){
            if (type.equals("gif")){
                Glide.with(getContext())
                        .asGif().load(imageResoure).fitCenter()
                        .into(iv);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_intro_page, container, false);
        LinearLayout ll_whats_new = view.findViewById(R.id.ll_whats_new);
        iv = view.findViewById(R.id.iv);
        TextView tv_version = view.findViewById(R.id.tv_version);
        TextView tv_whats_new = view.findViewById(R.id.tv_whats_new);
        TextView tv = view.findViewById(R.id.tv);
        // Sets the defaults first: image and caption shown, what's-new block hidden. Only the
        // whats_new branch changes them.
        ll_whats_new.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
        // For gif, only the caption is set here; the image arrives later through
        // setUserVisibleHint.
        if (type.equals("gif")){
            tv.setText(description);
        } else if (type.equals("image")){
            iv.setImageResource(imageResoure);
            tv.setText(description);
        }else if (type.equals("whats_new")){
            iv.setVisibility(View.GONE);
            ll_whats_new.setVisibility(View.VISIBLE);
            tv_whats_new.setText(description);
            tv.setText("Click next to see some interesting features!");
            tv_version.setText("Version: 5.0.69");
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("Intro","onStart");
    }
}
