/*
 * Builds RecyclerView rows for system notices and binds a BaseNoticeItem to them. The public
 * nested class adds a factory that inflates the row without attaching it. The package-private base
 * holder caches the title, time, image, info and detail views. bindModel copies the item's update
 * time, title and content into the text views and loads its picture through PicassoUtils.
 */
package com.torbetra.android.ui.message.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.models.bizz.BaseNoticeItem;
import com.torbetra.android.utils.PicassoUtils;

/**
 * 系统通知item holder
 */
public class SystemNoticeItemHolder {

    public static class SystemNotice extends SystemNoticeHolder {

        public SystemNotice(View itemView) {
            super(itemView);
        }

        public static SystemNotice createInstance(ViewGroup parent){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.system_notice_item_adapter, parent,false);
            return new SystemNotice(view);
        }
    }

   static class SystemNoticeHolder extends RecyclerView.ViewHolder{

       private TextView updateTitle;
       private TextView updateTimeTV;
       private ImageView updateImgIV;
       private TextView updateInfoTV;
       private TextView updateDetailTV;

       public SystemNoticeHolder(View itemView) {
           super(itemView);
           updateTitle = (TextView) itemView.findViewById(R.id.sn_update_title);
           updateTimeTV = (TextView) itemView.findViewById(R.id.sn_update_time);
           updateImgIV = (ImageView) itemView.findViewById(R.id.sn_update_img);
           updateInfoTV = (TextView) itemView.findViewById(R.id.sn_update_info);
           updateDetailTV = (TextView) itemView.findViewById(R.id.sn_update_detail);
       }

       /**
        * The Context is used only for the image load. Time, title, content and the image are set
        * on every bind, so a recycled row shows none of the previous notice's values.
        */
       public void bindModel(BaseNoticeItem item,Context context) {
           // updateTime is shown as stored, with no date formatting.
           updateTimeTV.setText(item.updateTime);
           // Nothing is loaded when the url is null or empty. The image view then drops any load
           // still under way and shows the default background, not the picture of the notice a
           // reused row showed before.
           if(item.url != null && !item.url.isEmpty()){
               PicassoUtils.LoadBackground(context,item.url,updateImgIV);
           } else {
               PicassoUtils.LoadBackground(context,null,updateImgIV);
           }
           updateTitle.setText(item.title);
           updateInfoTV.setText(item.content);
           updateDetailTV.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

               }
           });
       }
   }
}
