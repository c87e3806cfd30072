/*
 * Shows InterestPerson rows in a person item layout and lets the user send a friend request or
 * remove a friend from each row's icon. A tap calls addFriend or delFriend, which run the MetaApi
 * call on a new thread and send the BackMessage, tagged with the row position, to a FriendHandler.
 * The handler shows the server's message and passes its status to changeStatus. That stores the
 * status as the row's is_friend and redraws the list, so the icon and tap action follow the
 * server's answer.
 */
package com.calladex.nice.userInfo.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.background.api.MetaApi;
import com.calladex.nice.baseclass.MetaAbstractAdapter;
import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.BackMessage;
import com.calladex.nice.metamodel.InterestPerson;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.RoundImageView;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PersonAdapter extends MetaAbstractAdapter {
    private MetaApi.ApiMembers api;
    /**
     * Message.what codes for FriendHandler. A failed add or delete call sends -1 instead.
     */
    private final int ADD_FRIEND = 1;
    private final int DEL_FRIEND = 2;
    /**
     * Created on the first add or delete. In this class those are called from a click listener,
     * which Android runs on the main thread, so handleMessage also runs there and may touch views.
     */
    private FriendHandler handler;

    public PersonAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.findperson_item, null);
            holder = new MyViewHolder();
            holder.ivHead = (RoundImageView) convertView.findViewById(R.id.person_logo);
            holder.tvName = (TextView) convertView.findViewById(R.id.person_name);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.person_info);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.add_delete);
            holder.btnInvite = (Button) convertView.findViewById(R.id.invite);
            // Kept per view so every bind can restore it after a row in the pending state has
            // replaced it with another image.
            holder.defaultBg = holder.ivAdd.getBackground();

            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        final InterestPerson person = (InterestPerson) listdata.get(position);
        holder.ivHead.setImageUri(person.getAvatar());
        holder.tvName.setText(person.getUname());
        holder.tvInfo.setText(person.getReason());//理由
        // Read at bind time. The listener below is rebuilt on each bind, so after changeStatus
        // redraws the list a tap acts on the new value.
        final int isFriend = person.getIs_friend();
        // Recycled views may still hold another row's pending background, so the default comes
        // back first. Values other than 0, 1 and 2 keep it, with no change to the selection.
        holder.ivAdd.setBackgroundDrawable(holder.defaultBg);
        if (isFriend == 0) {  // 陌生人状态
            holder.ivAdd.setSelected(false);
        } else if (isFriend == 1) {  // 申请中状态
            holder.ivAdd.setBackgroundResource(R.drawable.apply_friend2x);
        } else if (isFriend == 2) {  // 已经是好友
            holder.ivAdd.setSelected(true);
        }

        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (isFriend) {
                    case 0: // 陌生人状态，可以添加,发送申请状态
                        addFriend(position, person.getUid());
                        break;
                    case 1: // 申请中状态
                        ToastUtil.showToast("申请中");
                        break;
                    case 2: // 已经是好友,发送删除状态
                        delFriend(position, person.getUid());
                        break;
                    default: //是黑名单状态
                        ToastUtil.showToast("该好友在黑名单中，无法申请好友");
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * The position rides in arg1 so the reply updates the row that was tapped. The message is
     * taken before the call, so a caught exception still sends it, with what set to -1 and no
     * result object.
     */
    public void addFriend(final int position, final int uid) {
        if (api == null) {
            api = MetaComperApplication.getApiMembers();
        }
        if (handler == null) {
            handler = new FriendHandler();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.arg1 = position;
                try {
                    msg.obj = api.addFriend(uid);
                    msg.what = ADD_FRIEND;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    msg.what = -1;
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = -1;
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Same flow as addFriend; the handler does not tell the two codes apart.
     */
    public void delFriend(final int position, final int uid) {
        if (api == null) {
            api = MetaComperApplication.getApiMembers();
        }
        if (handler == null) {
            handler = new FriendHandler();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.arg1 = position;
                try {
                    msg.obj = api.delFriend(uid);
                    msg.what = DEL_FRIEND;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    msg.what = -1;
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = -1;
                } catch (IOException e) {
                    e.printStackTrace();
                    msg.what = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                // DEL_FRIEND is sent when the call succeeded; a failed call sends -1.
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * position must be a valid index into listdata. The item is changed in place and stored back
     * at the same index, then notifyDataSetChanged rebinds the visible rows, which redraws the
     * icon and rebuilds its listener. For example, if a stranger row (0) gets status 1 back, it
     * shows the pending image and a tap only shows a toast.
     */
    public void changeStatus(int position, int status) {
        InterestPerson person = (InterestPerson) listdata.get(position);
        person.setIs_friend(status);
        listdata.set(position, person);
        notifyDataSetChanged();
    }

    @Override
    public MetaAdapterObject initDatas() {
        return null;
    }

    @Override
    public MetaAdapterObject refreshData() {
        return null;
    }

    @Override
    public MetaAdapterObject loadMoreDatas() {
        return null;
    }

    private class MyViewHolder {
        RoundImageView ivHead;
        TextView tvName;
        TextView tvInfo;
        ImageView ivAdd;
        Button btnInvite;
        Drawable defaultBg;
    }

    private class FriendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Add and delete replies share the else path. A null BackMessage leaves the row
            // unchanged and shows nothing.
            if (msg.what == -1) {
                ToastUtil.show(abstractActivity, "信息处理异常");
            } else {
                BackMessage back = (BackMessage) msg.obj;
                if (back != null) {
                    ToastUtil.showToast(back.getMessage());
                    changeStatus(msg.arg1, back.getStatus());
                }
            }
        }
    }
}
