/*
 * Loads images into ImageViews with Glide, showing a placeholder while the image loads. Group
 * avatars go through a TT loader registered by ttt; until one is registered, loadGroup shows the
 * bundled default group icon.
 */
package com.hyphenate.easeui.just;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easeui.R;

public class JustEaseUtlist {

    /**
     * 群头像加载器，未设置时使用默认群图标
     */
    public static TT sTT;

    public static void loadImage( ImageView imageView, String url, int place ){
        Glide.with(imageView.getContext())
                .setDefaultRequestOptions(new RequestOptions().placeholder(place))
                .load(url).into(imageView);
    }


    /**
     * Lets callers pass a drawable resource id through the same placeholder path as a URL.
     */
    public static void loadImage( ImageView imageView, int url, int place ){
        Glide.with(imageView.getContext())
                .setDefaultRequestOptions(new RequestOptions().placeholder(place))
                .load(url).into(imageView);
    }


    /**
     *  加载群头像
     */
    public static void loadGroup( ImageView imageView,TextView textView, String groupId ){
        if(sTT == null ){
            Glide.with(imageView.getContext()).setDefaultRequestOptions(new RequestOptions()
                    .placeholder(R.drawable.ease_group_icon)).load(R.drawable.ease_group_icon).into(imageView);
        }else {
            sTT.tt(imageView,textView, groupId);
        }
    }



    /**
     * The loader sits in a static field, so it is shared by every caller and kept until it is
     * replaced; passing null restores the default icon.
     */
    public static void ttt(TT loader){
        sTT = loader;
    }



    public interface TT{
        void tt(ImageView imageView,TextView textView,String groupId);
    }






}
