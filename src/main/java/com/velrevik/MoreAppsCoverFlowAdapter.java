/*
 * Feeds a Gallery one ImageView per entry of dataList, reusing recycled views, while one
 * ImageLoader fetches each entry's image by URL in the background. Positions double as item ids.
 * The list is held by reference, so changes to it show only after notifyDataSetChanged.
 */
package com.velrevik;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velrevik.imageutil.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the cover flow of other apps: one image per entry, read by the key "more_app_imgs".
 */
@SuppressWarnings("deprecation")
public class MoreAppsCoverFlowAdapter extends BaseAdapter
{

  private Context context;
  /**
   * The initializer is replaced by the constructor argument. A null list makes getCount throw.
   */
  private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
  /**
   * One loader per adapter, so its bitmap cache lives as long as the adapter does.
   */
  private ImageLoader imageLoader;

  public MoreAppsCoverFlowAdapter( Context context, ArrayList<HashMap<String, String>> dataList )
  {
    super();
    this.context = context;
    this.dataList = dataList;
    imageLoader = new ImageLoader( context );
  }

  @Override
  public int getCount()
  {
    return dataList.size();
  }

  @Override
  public Object getItem( int position )
  {
    return dataList.get( position );
  }

  @Override
  public long getItemId( int position )
  {
    return position;
  }

  @Override
  public View getView( int position, View convertView, ViewGroup parent )
  {
    // Views this adapter recycles are always the ImageViews built below, so the cast holds for
    // them.
    ImageView imageView = (ImageView)convertView;
    if(imageView==null){
      float density = context.getResources().getDisplayMetrics().density;
      imageView = new ImageView( context );
      // Each cover is 160 by 280 dp. At density 2.0 that is 320 by 560 px, with fractions
      // truncated rather than rounded.
      imageView.setLayoutParams( new Gallery.LayoutParams( (int)(160*density), (int)(280*density) ) );
      imageView.setScaleType( ImageView.ScaleType.FIT_XY );
    }
    // If the key is missing, a null URL reaches the loader. The view is cleared and the failed
    // download leaves it blank.
    imageLoader.DisplayImage( dataList.get( position ).get( "more_app_imgs" ), imageView );
    return imageView;
  }

}
