/*
 * Adapts a list of MessageInfo into two row layouts. A detail view with sender, time, type icon
 * and body is used when the parent is not a PagedListView. A compact sender-and-time row, wrapped
 * in a fixed-height MessagesItemView, is used when it is. Senders are resolved through
 * ContactInterface caller-id lookup, falling back to the raw address. Times are formatted through
 * DateTimeInterface. List rows store their position in the view id. getItemHeight and
 * MessagesItemView.onMeasure read the same dimension resource, so the paged list's assumed row
 * height matches the measured height.
 */
package com.orange.homescreen.widget.orange.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.orange.common.views.PagedListAdapter;
import com.orange.common.views.PagedListView;
import com.orange.homescreen.R;
import com.orange.homescreen.pil.ContactInterface;
import com.orange.homescreen.pil.DateTimeInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.defaultimpl.messages.MessageInfo;

import java.util.List;

public class MessagesAdapter 
    extends ArrayAdapter<MessageInfo>
    implements SpinnerAdapter, PagedListAdapter {
    /**
     * Compared with MessageInfo.getMsgType(); only MESSAGE_MMS is tested, so every other value
     * takes the text-message branch.
     */
    public static final int MESSAGE_SMS = 1; 
    public static final int MESSAGE_MMS = 2; 
    protected Context mContext;
    private ContactInterface mContactInterfc;

    public MessagesAdapter(Context context,
                           List<MessageInfo> objects) {
        // The resource id is 0 because getView inflates its own layouts instead of relying on
        // ArrayAdapter's default row creation.
        super(context, 0, objects);
        mContext = context;
        // Looked up once per adapter and kept for every row's caller-id lookup.
        mContactInterfc = (ContactInterface) PILInterfaceManager.getInterface(
                    ContactInterface.class);
    }
    
    /**
     * Reuses convertView when given, otherwise inflates the detail layout with no parent.
     */
    private View getViewForDetail(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_owidget_message_info, null);
        }

        View infoView = convertView;
        if (infoView == null) {
            return null;
        }

        MessageInfo msgInfo = getItem(position);
        
        TextView sender = (TextView) infoView.findViewById(R.id.msg_info_sender);
        if (sender != null){
	        String addr = msgInfo.getAddress();
	        String displayName = null;
	        // A null or empty address skips the lookup, and the sender then shows the address as
	        // it is.
	        if(addr != null && !addr.equals("") && mContactInterfc !=null){
	        	displayName = mContactInterfc.getCallerId(mContext, addr);
	        }
	        if(displayName == null){
	        	displayName = addr;
	        }			        
            sender.setText(displayName);

            // Unread messages get a separate sender style from read ones.
            if (msgInfo.getReadStatus() == MessageInfo.STATE_UNREAD) {
                sender.setTextAppearance(mContext,
                    R.style.OWidgetMessageSenderTextUnread);
            } else {
                sender.setTextAppearance(mContext,
                    R.style.OWidgetMessageSenderTextRead);
            }
        }

        TextView time = (TextView) infoView.findViewById(R.id.msg_info_time);
        if (time != null) {
            long when = msgInfo.getDate();
            String datetext = formatMessageDateTime(when);
            time.setText(datetext);
        }
        
        ImageView image = (ImageView) infoView.findViewById(R.id.msg_info_icon);
        if (image != null) {
            // Only MMS shows the picture icon; other types hide the icon view, so the text icon
            // set there is not visible.
            if(msgInfo.getMsgType() == MESSAGE_MMS){
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.asset_panel_msg_msgpicicon);
            }else{
                image.setVisibility(View.GONE);
                image.setImageResource(R.drawable.asset_panel_msg_msgtxticon);
            }
        }
        

        TextView content = (TextView) infoView.findViewById(R.id.msg_info_content);
        if (content != null) {
             String contentStr = msgInfo.getContent();
             // A null body is shown as empty text.
             if(contentStr == null) contentStr = "";
            content.setText(contentStr);
        }
        
        return infoView;
    }

    private View getViewForList(int position, View convertView, ViewGroup parent) {
        // inflate with a non-null root attaches the layout to it and returns the root, so
        // convertView becomes the MessagesItemView wrapper.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_owidget_message_linfo, 
                            new MessagesItemView(mContext));
        }
        
        View infoView = convertView;
        if (infoView == null) {
            return null;
        }

        MessageInfo messageLog = getItem(position);
        
        TextView sender = (TextView) infoView.findViewById(R.id.msg_info_sender);
        if (sender != null) {
    		String addr = messageLog.getAddress();
            String displayName = null;
            if(addr != null && !addr.equals("")){
            	displayName = mContactInterfc.getCallerId(mContext, addr);
            }
            if(displayName == null){
            	displayName = addr;
            }
            sender.setText(displayName);
            if (messageLog.getReadStatus() == MessageInfo.STATE_UNREAD) {
                sender.setTextAppearance(mContext,
                    R.style.OWidgetMessageSenderTextSmallUnread);
            } else {
                sender.setTextAppearance(mContext,
                    R.style.OWidgetMessageSenderTextSmallRead);
            }
        }
        
        TextView time = (TextView) infoView.findViewById(R.id.msg_info_time);
        if (time != null) {
            long when = messageLog.getDate();
            String datetext = formatMessageDateTime(when);
            time.setText(datetext);
        }
        
        // The cast relies on convertView being either the wrapper inflated above or a row recycled
        // from this method.
        MessagesItemView itemView = (MessagesItemView)convertView;
        // Stores the row's position in the low 8 bits of the view id so it can later be read back
        // from the view.
        itemView.encodePositionToId(position);
        
        return infoView;
    }
        
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's type alone selects between the detail layout and the compact list layout.
        if (!(parent instanceof PagedListView)) {
            return getViewForDetail(position, convertView, parent);
        } else {
            return getViewForList(position, convertView, parent);
        }
    }
    
    /**
     * Today's timestamps become the localized "Today" plus the system-formatted time; other dates
     * this year use "MMM dd"; older ones add the year. A null result is returned as "".
     */
    private String formatMessageDateTime(long mls) {
        DateTimeInterface interfc = (DateTimeInterface) PILInterfaceManager
                        .getInterface(DateTimeInterface.class);
        
        String ret = null;
        
        if (interfc.isToday(mls)) {
            String today = mContext.getString(R.string.date_val_today);
            if (today == null) {
                today = "Today";
            }
            
            String time = interfc.getSystemFormattedTime(mContext, mls);
            
            ret = String.format("%s %s", new Object[] { today, time });
        } else if (interfc.isInThisYear(mls)){
            ret = interfc.getFormattedDate("MMM dd", mls);
        } else {
            ret = interfc.getFormattedDate("MMM dd yyyy", mls);
        }
        
        if (ret == null) {
            ret = "";
        }
        
        return ret;
    }

    @Override
    public int getItemHeight(int position) {
        return mContext.getResources().getDimensionPixelSize(
            R.dimen.owidget_msg_preview_plist_item_height);
    }
    
    private class MessagesItemView extends FrameLayout {
        protected Context mContext;
        
        public MessagesItemView(Context context) {
            this(context, null);
        }

        public MessagesItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public MessagesItemView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            
            mContext = context;
        }


        @Override
        protected void onMeasure(int wms, int hms) {
            // The width spec passes through unchanged while the height is forced EXACTLY to the
            // dimension, whatever the content or parent asks for.
            final int fixedHeight = 
                mContext.getResources().getDimensionPixelSize(
                    R.dimen.owidget_msg_preview_plist_item_height);
            
            super.onMeasure(wms, View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.EXACTLY));
        }
        
        /* 
         * Encode item position data to int-type id 
         * 
         * NOTE: only the low 8 bits of the position are kept, so 256 positions
         *       can be encoded.
         */
        public void encodePositionToId(int position) {
            // Shifts the existing id up 8 bits and ORs in the position, e.g. id 0 and position 260
            // give 260 & 0xff = 4.
            int id = getId();
            setId((id << 8) | (position & 0xff));
        }
        
        /*
         * Decode entry position data from int-type id
         */
        public int decodePositionFromId() {
            // Reads back the low 8 bits, e.g. an id of 0x0105 decodes to position 5.
            int id = getId();
            return (id & 0xff);
        }
        
        @Override
        public void setPressed(boolean pressed) {
            // Logs each pressed-state change together with this view's toString, which includes
            // the decoded position.
            Log.d(getClass().getSimpleName(), String.format("setPressed(): this(%s), pressed(%s)", this, pressed));
            
            super.setPressed(pressed);
        }
        
        
        @Override
        public String toString() {
            // Shows the class name, the hash code in hex and the decoded position.
            return String.format("%s[0x%08x, pos(%d)]", 
                    getClass().getSimpleName(), hashCode(), decodePositionFromId());
        }
    }
}
