/*
 * Fills list rows with food entries, each showing a title and one of three status labels, for the
 * mode given as flag at construction. The flag decides which per-entry stage value getView reads
 * (getFlag_0, getFlag_2 or getFlag_3) and which text the ViewHolder writes into all three labels,
 * and FlagChange then leaves only one label visible. Tapping a row opens a detail screen chosen by
 * LanguageUtil.isChinese(), passing the entry's title and fid.
 */
package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.CanEatListBean;
import com.calladex.nice.haohaoYingyang.view.CanEatListDetailActivity;
import com.calladex.nice.haohaoYingyang.view.NewCanEatDetail;
import com.calladex.nice.utils.LanguageUtil;

import java.util.List;

public class CanEatListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private Context context;
	private List<CanEatListBean>list;
	/**
	 * Scratch value overwritten on every getView call; it only carries the stage read for the row
	 * being bound into FlagChange.
	 */
	private String stage;
	/**
	 * Only 0, 2 and 3 are handled; any other value leaves the labels with their layout text and
	 * visibility.
	 */
	private int flag=0;
	public CanEatListAdapter(Context context, List<CanEatListBean> list, int flag) {
		super();
		this.context = context;
		this.list = list;
		this.flag=flag;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder{
		private TextView can_eat_title,can_eat_list_nengchi,can_eat_list_bunengchi,can_eat_list_shenchi;
		public ViewHolder(View view) {
			can_eat_title=(TextView) view.findViewById(R.id.can_eat_title);
			can_eat_list_nengchi=(TextView) view.findViewById(R.id.can_eat_list_nengchi);
			can_eat_list_shenchi=(TextView) view.findViewById(R.id.can_eat_list_shenchi);
			can_eat_list_bunengchi=(TextView) view.findViewById(R.id.can_eat_list_bunengchi);
			
			// Label text depends only on flag, which never changes after construction, so it is
			// set once per inflated row rather than on every bind.
			switch (flag) {
			case 0:
				can_eat_list_nengchi.setText("备孕");
				can_eat_list_shenchi.setText("备孕");
				can_eat_list_bunengchi.setText("备孕");
				
				break;
				
			case 2:
				can_eat_list_nengchi.setText(R.string.on_pregancy);
				can_eat_list_shenchi.setText(R.string.on_pregancy);
				can_eat_list_bunengchi.setText(R.string.on_pregancy);
				
				break;
			case 3:
				can_eat_list_nengchi.setText("产后");
				can_eat_list_shenchi.setText("产后");
				can_eat_list_bunengchi.setText("产后");
				
				break;

			default:
				break;
			}
		}
		
		
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder=null;
		if (view==null) {
			view=inflater.inflate(R.layout.can_eat_list_item, parent,false);
			holder=new ViewHolder(view);
			view.setTag(holder);
		}else {
			holder=(ViewHolder) view.getTag();
		}
		holder.can_eat_title.setText(list.get(position).getTitle());
		// The flag-to-getter mapping here must match the cases in the ViewHolder switch, or labels
		// and visibility would describe different stages.
		switch (flag) {
		case 0:
			stage=list.get(position).getFlag_0();
			FlagChange(stage, holder);
			break;
			
		case 2:
			stage=list.get(position).getFlag_2();
			FlagChange(stage, holder);
			
			break;
			
		case 3:
			stage=list.get(position).getFlag_3();
			FlagChange(stage, holder);
			
			break;

		default:
			break;
		}

	
		
		// A new listener replaces the old one on each bind, so a recycled row always opens the
		// entry at the position it was last bound to.
		view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (LanguageUtil.isChinese()) {
					Intent it = new Intent(context, CanEatListDetailActivity.class);
					// Only the Chinese-language screen receives the flag extra; the other screen
					// gets just title and fid.
					it.putExtra("flag",flag);

					it.putExtra("title", list.get(position).getTitle());
					it.putExtra("fid", list.get(position).getFid());
					context.startActivity(it);					
				}else {
					Intent it = new Intent(context, NewCanEatDetail.class);
					it.putExtra("title", list.get(position).getTitle());
					it.putExtra("fid", list.get(position).getFid());
					context.startActivity(it);					
				}
			}
		});
		return view;
	}
	
	/**
	 * Exactly one label ends up visible for "0", "1" or "2"; any other stage value changes
	 * nothing, so a recycled row keeps the visibility left by its previous entry. stage must not
	 * be null because equals is called on it.
	 */
	public void FlagChange(String stage,ViewHolder holder){
		//0：不能食用，1：慎重：2：能吃
		if (stage.equals("0")) {
			holder.can_eat_list_nengchi.setVisibility(View.GONE);
			holder.can_eat_list_shenchi.setVisibility(View.GONE);
			holder.can_eat_list_bunengchi.setVisibility(View.VISIBLE);
			
		}else if (stage.equals("1")) {
			holder.can_eat_list_nengchi.setVisibility(View.GONE);
			holder.can_eat_list_shenchi.setVisibility(View.VISIBLE);
			holder.can_eat_list_bunengchi.setVisibility(View.GONE);
			
		}else if (stage.equals("2")) {
			holder.can_eat_list_nengchi.setVisibility(View.VISIBLE);
			holder.can_eat_list_shenchi.setVisibility(View.GONE);
			holder.can_eat_list_bunengchi.setVisibility(View.GONE);
			
		}
	}

}
