/*
 * Fills a grid of note choices, where each cell shows an icon found by name among the app's raw
 * resources and a label taken either from the scratchpad string array or from the note's own name.
 */
package com.soldano.clock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldano.clock.R;
import com.soldano.clock.bean.NoteBean;

import java.util.ArrayList;

public class PopNoteAdapter extends BaseAdapter {

	private Context mContext ;
	private ArrayList<NoteBean> mDataList ;
	
	public PopNoteAdapter() {
		
	}
	public PopNoteAdapter(Context context) {
		super();
		mContext = context ;
	}
	
	public void updataChanged(ArrayList<NoteBean> data){
		// Returns early only when both the new list and the current one are null; any other call,
		// a null list included, replaces the data and refreshes, and getCount then gives 0 for
		// null.
		if(data == null && data == mDataList){
			return ;
		}
		mDataList = data ;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(mDataList == null){
			return 0 ;
		}
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		if(mDataList == null){
			return null ;
		}
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null ;
		final NoteBean data = mDataList.get(position);
		if(convertView == null){
			viewHolder = new ViewHolder();
			// A cell is inflated once and its views cached in the tag; recycled cells reuse them.
			convertView = View.inflate(mContext, R.layout.item_pop_gv, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_pop_img);
			viewHolder.text = (TextView) convertView.findViewById(R.id.item_pop_txt);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// data.src holds a resource name, not an id, so it is resolved at run time by
		// getIdFromName.
		viewHolder.imageView.setImageResource(getIdFromName(data.src));
		// A non-negative defultId indexes a built-in label in the scratchpad array; a negative one
		// falls back to the note's own name.
		if (data.defultId >= 0) {
			viewHolder.text.setText(
					mContext.getResources().getStringArray(R.array.scratchpad)[data.defultId]);
		}else {
			viewHolder.text.setText(data.name);
		}
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView imageView ;
		private TextView text ;
	}
	
	/**
	 * Looks up package:raw/name by string; getIdentifier returns 0 when no such resource exists.
	 */
	private int getIdFromName(String resourceName){
		return mContext.getResources().getIdentifier(mContext.getPackageName()+":raw/"+ resourceName, null, null);
	}

}
