/*
 * Adapts a list of search results to rows of listitem_searchlocation, each row showing its
 * "address" value.
 */
package com.oblavio.iweatherfree.searchlocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavio.iweatherfree.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row a search result, showing its "address". The list is used as passed in, not copied.
 */
public class SearchLocationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> dataList;

	public SearchLocationAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the rows to change.
	 */
	public void setList(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its text is set again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_searchlocation, null);
		}
		((TextView) convertView.findViewById(R.id.txtCity)).setText(dataList.get(position).get("address"));
		return convertView;
	}
}
