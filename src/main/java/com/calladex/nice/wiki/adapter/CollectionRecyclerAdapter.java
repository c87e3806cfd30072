/*
 * Binds a list of collected records to RecyclerView rows and lets the user open or un-collect each
 * one. A tap on a record opens WikiDetailActivity when its target is "1", and posts an
 * UnCloectEvent on EventBus after every tap that passes the deleted check. A long press shows a
 * confirm popup, and confirming sends a POST "uncollect" request through the shared Volley queue.
 * A response that carries "msg" shows that text and removes the row. The single ProgressDialog is
 * shown while a request runs and is dismissed on response or error.
 */
package com.calladex.nice.wiki.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.nice.R;
import com.calladex.nice.background.interfaces.OnPopupWindowClickListener;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.PopupWindowCommon;
import com.calladex.nice.wiki.model.CollectionRecordItemBean;
import com.calladex.nice.wiki.model.UnCloectEvent;
import com.calladex.nice.wiki.view.WikiDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectionRecyclerAdapter extends
		RecyclerView.Adapter<CollectionRecyclerAdapter.CollectViewHolder> {
	private Activity mActivity;
	private List<CollectionRecordItemBean> itemBeans;
	private LayoutInflater inflater;
	/**
	 * Holds the record bound most recently and is overwritten on every bind; the click handlers
	 * read the list again instead of using this field.
	 */
	private CollectionRecordItemBean itemBean;
	private RequestQueue requestQueue;
	private ProgressDialog dialog;

	public CollectionRecyclerAdapter(Activity mActivity,
			List<CollectionRecordItemBean> itemBeans, RequestQueue requestQueue) {
		this.mActivity = mActivity;
		this.itemBeans = itemBeans;
		inflater = this.mActivity.getLayoutInflater();
		this.requestQueue = requestQueue;
		if (dialog == null) {
			dialog = new ProgressDialog(mActivity);
		}
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws every row.
	 */
	public void setList(List<CollectionRecordItemBean> itemBeans) {
		this.itemBeans = itemBeans;
		notifyDataSetChanged();
	}

	@Override
	public CollectViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int position) {
		View view = inflater.inflate(R.layout.mycollection_item, null);
		return new CollectViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final CollectViewHolder holder,
			final int position) {
		itemBean = itemBeans.get(position);
		if (itemBean == null) {
			return;
		}
		holder.content.setText(itemBean.getAbstracts());
		holder.from.setText(itemBean.getFrom());
		holder.title.setText(itemBean.getTitle());
		// Clearing first matters because rows are recycled: without it, a record with no usable
		// mtime would show the previous record's time.
		holder.time.setText("");
		try {
			// A null mtime, or one that Long.parseLong rejects, leaves the time text empty.
			if (itemBean.getMtime() != null) {
				holder.time.setText("收藏于"
						+ TimeHelper.getStandardTimeWithYeay(Long
								.parseLong(itemBean.getMtime())));

			}
		} catch (Exception e) {

		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Looks the record up at click time by the position captured when the row was
				// bound.
				CollectionRecordItemBean cBean = itemBeans.get(position);
				// An is_del of "1" only shows a toast and returns, so neither navigation nor the
				// EventBus post happens.
				if ("1".equals(cBean.getIs_del())) {
					ToastUtil.show(mActivity, "已删除");
					return;
				}
				Intent intent = null;
				// Only target "1" builds an intent; targets "3", "4" and "5" leave it null, so
				// nothing is started but the event below is still posted.
				if ("1".equals(cBean.getTarget())) {
					intent = new Intent(mActivity, WikiDetailActivity.class);
					intent.putExtra("from", 1056);
					intent.putExtra("aid", "" + cBean.getTid());
					intent.putExtra("title", cBean.getTitle());
					intent.putExtra("content", cBean.getAbstracts());
				} else if ("3".equals(cBean.getTarget())) {

				} else if ("5".equals(cBean.getTarget())) {

				} else if ("4".equals(cBean.getTarget())) {

				}
				if (intent != null) {
					mActivity.startActivity(intent);
				}
				EventBus.getDefault().post(new UnCloectEvent());
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The row's own view is passed as the anchor for the confirm popup.
				removeList(holder.itemView, position);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	public void removeList(View view, final int position) {
		PopupWindowCommon pop = new PopupWindowCommon(mActivity, view, "是否取消收藏",
				"确定", "取消");
		pop.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {

			@Override
			public void firstButtonClick() {
				// Maps the record's target to the endpoint group: "1" goes to NewWiki, "5" to
				// Exclusive and "4" to Faq; any other target sends no request.
				CollectionRecordItemBean cBean = itemBeans.get(position);
				if ("1".equals(cBean.getTarget())) {
					requestDelCollectedOrHospital("NewWiki", position);
				} else if ("3".equals(cBean.getTarget())) {

				} else if ("5".equals(cBean.getTarget())) {
					requestDelCollectedOrHospital("Exclusive", position);
				} else if ("4".equals(cBean.getTarget())) {
					requestDelCollectedOrHospital("Faq", position);
				}
			}

			@Override
			public void secondButtonClick() {

			}
		});
	}

	/**
	 * Builds the URL from AppConfig.getHostUrl(target, "uncollect") and posts the record's tid as
	 * "id". For example, a target-"5" record with tid 42 posts id=42 to the Exclusive uncollect
	 * URL.
	 */
	private void requestDelCollectedOrHospital(String target,
			final int position) {
		final CollectionRecordItemBean cBean = itemBeans.get(position);
		dialog.setMessage("请稍候");
		dialog.show();
		String url = AppConfig.getHostUrl(target, "uncollect");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", cBean.getTid() + "");
		NormalPostRequest fpRequest = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// A response without "msg" only dismisses the dialog and leaves the row in
						// place; exceptions from getString or the removal are swallowed.
						if (response.has("msg")) {
							try {
								ToastUtil.show(mActivity,
										response.getString("msg"));
								removeData(position);
							} catch (Exception e) {

							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}, params);
		requestQueue.add(fpRequest);
	}

	/**
	 * Removes from the same list object the caller passed in. The full redraw rebinds every row,
	 * so the positions captured in click and long-press listeners match the shifted indexes again.
	 */
	public void removeData(int position) {
		itemBeans.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		if (itemBeans != null && itemBeans.size() > 0) {
			return this.itemBeans.size();
		}
		return 0;
	}

	class CollectViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		TextView content;
		TextView from;
		TextView time;

		public CollectViewHolder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.mycollections_title);
			content = (TextView) v.findViewById(R.id.mycollections_contents);
			from = (TextView) v.findViewById(R.id.mycollections_from);
			time = (TextView) v.findViewById(R.id.mycollections_times);
		}
	}
}
