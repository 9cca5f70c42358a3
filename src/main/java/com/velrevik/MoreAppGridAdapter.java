/*
 * Binds a list of string maps to grid cells. Each cell shows a logo loaded through ImageLoader, a
 * name, and a text color taken from that item's map. getView recycles cell views through a
 * ViewHolder kept as the view's tag. It picks one typeface from the first item's "font_family"
 * value for all cells. FileStreamTypeface turns a raw font resource into a Typeface: it copies the
 * resource to a temporary file on external storage, loads it from there, and deletes the file. The
 * adapter keeps the caller's list object, so later changes to that list show up in getCount and
 * getView.
 */
package com.velrevik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevik.imageutil.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MoreAppGridAdapter extends BaseAdapter
{

  /**
   * Overwritten on every getView call, so it only ever refers to the holder of the most recently
   * bound cell.
   */
  ViewHolder holder;
  private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
  private Context context;
  private LayoutInflater inflater;
  private ImageLoader imageLoader;

  public MoreAppGridAdapter( Context context, ArrayList<HashMap<String, String>> dataList )
  {
    super();
    this.context = context;
    // A null list passes here but makes getCount throw NullPointerException on first use.
    this.dataList = dataList;
    this.inflater = LayoutInflater.from( this.context );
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
    // The position doubles as the id, so an item's id changes whenever items before it are added
    // or removed.
    return position;
  }

  @Override
  public View getView( int position, View convertView, ViewGroup parent )
  {
    // On the recycle path this fresh holder is discarded in favour of the one stored in the view's
    // tag.
    holder = new ViewHolder();

    if(convertView==null){
      convertView = inflater.inflate( R.layout.listitem_moreapp3, null );
      holder.applogo = (ImageView)convertView.findViewById( R.id.imgAppLogo );
      holder.appname = (TextView)convertView.findViewById( R.id.txtAppName );
      // Storing the holder as the tag lets recycled cells skip both findViewById lookups.
      convertView.setTag( holder );
    }
    else{
      holder=(ViewHolder)convertView.getTag();
    }

    imageLoader.DisplayImage( dataList.get( position ).get( "more_app_logo" ), holder.applogo );	
    holder.appname.setText( dataList.get( position ).get( "more_app_name" ) );
    // font_color is stored without the leading '#', so "1A2B3C" becomes "#1A2B3C". A missing key
    // gives "#null", which Color.parseColor rejects with IllegalArgumentException.
    holder.appname.setTextColor( Color.parseColor( "#"+dataList.get( position ).get( "font_color" )) );

    //Set font into textview
    if( dataList.get( 0 ).get( "font_family" ).equalsIgnoreCase( "ArialMT" ) )
    {
      // Only item 0's font_family is read, and case is ignored. A value matching none of the five
      // names leaves the layout's own typeface. A missing key throws NullPointerException at the
      // first comparison.
      Typeface mFont = FileStreamTypeface(R.raw.arialmt);
      holder.appname.setTypeface( mFont );
    }
    else if( dataList.get( 0 ).get( "font_family" ).equalsIgnoreCase( "Verdana" ))
    {
      Typeface mFont = FileStreamTypeface(R.raw.verdana_0);
      holder.appname.setTypeface( mFont );
    }
    else if( dataList.get( 0 ).get( "font_family" ).equalsIgnoreCase( "Helvetica" ))
    {
      Typeface mFont = FileStreamTypeface(R.raw.helvetica_normal);
      holder.appname.setTypeface( mFont );
    }
    else if( dataList.get( 0 ).get( "font_family" ).equalsIgnoreCase( "TrebuchetMS" ) )
    {
      Typeface mFont = FileStreamTypeface(R.raw.trebuchetms);
      holder.appname.setTypeface( mFont );
    }
    else if( dataList.get( 0 ).get( "font_family" ).equalsIgnoreCase( "Courier" ) )
    {
      Typeface mFont = FileStreamTypeface(R.raw.cour_0);
      holder.appname.setTypeface( mFont );
    }

    return convertView;
  }
  
  /**
   * Returns null when the directory can neither be found nor created, or when copying fails.
   * Because getView calls it for every bound cell, the font is copied and parsed again each time.
   */
  Typeface FileStreamTypeface(int resource)
  {		
    Typeface typeface = null;
    final InputStream is =context.getResources().openRawResource(resource);
    final String    path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/gmg_underground_tmp" ;
    File dir=new File(path);
    // mkdirs runs only when the directory is missing. If both checks fail, the copy is skipped and
    // null is returned.
    if (dir.exists() || dir.mkdirs()) {
        // The same file name is reused on every call, so each copy overwrites the previous one.
        final String     filePath=path+"/tmp.raw";
        BufferedOutputStream bos = null;
        try {
          byte[]   buffer          = new byte[is.available()];
          bos = new BufferedOutputStream(new FileOutputStream(filePath));

          int read = 0;
          while((read = is.read(buffer)) > 0) {
                bos.write(buffer, 0, read);
          }
          // Closing before createFromFile flushes the buffered bytes, so the typeface is read from
          // a complete file.
          bos.close();
          typeface = Typeface.createFromFile(filePath);
          File file=new File(filePath);
          file.delete();
        } catch (IOException e) {
          typeface = null;
        } finally {
          try {
            if (bos != null) bos.close();
          } catch (IOException e) {
          }
        }
    }
    // Reached on every path, so the raw resource stream is closed even when the directory step
    // failed.
    try {
      is.close();
    } catch (IOException e) {
    }
    return typeface;
  }

  /**
   * Inner class, so the adapter can read and write its private fields directly.
   */
  public class ViewHolder 
  {
    private ImageView applogo;
    private TextView appname;
  }

}
