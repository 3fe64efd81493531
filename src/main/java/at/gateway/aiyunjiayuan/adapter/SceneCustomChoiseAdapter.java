/*
 * Backs a grid of icon choices used while editing a scene, with one cell per icon name in the
 * given list. Each cell shows the drawable named scene2_ plus the icon name and marks the cell
 * whose position equals select. A tap on a cell's delete button goes to the callback with that
 * position. setSelect moves the mark and redraws the grid.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.inter.DeleteNativeSceneInter;
import at.gateway.aiyunjiayuan.utils.ResourceUtils;

import java.util.List;

/**
 *  自定义场景,编辑场景时，图标选择适配器
 */
public class SceneCustomChoiseAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Held as given, not copied, so the grid reads the caller's list directly.
	 */
	private List<String> listFile;
	private LayoutInflater inflater;
	/**
	 * Shared across calls to getView, which reassigns it for each cell before using it.
	 */
	private ViewHolder holder;
	/**
	 * Starts at position 1, so the second cell is marked until setSelect is called.
	 */
	private int  select = 1;
	private DeleteNativeSceneInter inter;
	/**
	 * Nothing in this class changes it, so isDelete returns true.
	 */
	private boolean canDelete = true;

	public boolean isDelete(){
		return  canDelete;
	}
	public SceneCustomChoiseAdapter(List<String> listFile, Context context,
									DeleteNativeSceneInter inter) {
		this.context = context;
		this.listFile = listFile;
		inflater = LayoutInflater.from(context);
		this.inter=inter;
	}

	public void setSelect(int select) {
		this.select = select;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return listFile.size();
	}

	@Override
	public Object getItem(int position)
	{

		return listFile.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A recycled view already carries its holder in its tag. Only a new view is inflated and
		// has its child views looked up.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_scene_set_logo, parent, false);
			AutoUtils.autoSize(convertView);
			holder.logo =  convertView.findViewById(R.id.img_logo);
			holder.choise =  convertView.findViewById(R.id.img_logo_choise);
			holder.imgDelete =  convertView.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}


		String file = listFile.get(position);
		// An unknown name gives id 0, and the cell falls back to the scene2_default drawable.
		int resId = ResourceUtils.getResIdByName("scene2_" + file, ResourceUtils.ResourceType.DRAWABLE);
		if(resId==0)
			resId = ResourceUtils.getResIdByName("scene2_default" , ResourceUtils.ResourceType.DRAWABLE);

		holder.logo.setImageResource(resId);
		holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);


		if (position == select)
		{
			holder.choise.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.choise.setVisibility(View.GONE);
		}
		holder.imgDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Without a callback, a delete tap does nothing. The captured position tells the
				// callback which icon to remove.
				if(inter!=null)
					inter.deleteNativeScene(position);
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		ImageView logo;
		ImageView choise;
		ImageView imgDelete;
	}
}
