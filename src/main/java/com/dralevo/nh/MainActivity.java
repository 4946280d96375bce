/*
 * Shows one tab of a paged list read from the local mi_list table, holding the rows whose type is
 * '0' or '2', and lets the other three tabs open their own activities. onCreate wires the adapter
 * and list, then posts message 100 to MyHandler, which calls add(). add() reloads rows with a
 * larger limit and posts message 200, which hides the spinner and gives rows to the adapter. When
 * scrolling stops on the last item, add() runs again, so the list grows ten rows at a time. The
 * back key closes an open share panel before it finishes the activity.
 */
package com.dralevo.nh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {
	TextView btn_ask_txt;
	RelativeLayout btn_ask;
	TextView btn_jh_txt;
	RelativeLayout btn_jh;
	TextView btn_all_txt;
	RelativeLayout btn_all;
	TextView btn_dz_txt;
	RelativeLayout btn_dz;
	
	/**
	 * Its size sets the next query limit in add(), and MyHandler hands it to the adapter after
	 * each load.
	 */
	private List<HashMap<String,String>>rows = new ArrayList<HashMap<String,String>>();
	private ListView listView;
	private PinlunListAdapter adapter;
	private MyHandler myhandler;
	View loading;
	private RelativeLayout share_ly;
	private TextView title;
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);

	    listView = (ListView) this.findViewById(R.id.main_pinlun_list);
	    share_ly = (RelativeLayout)this.findViewById(R.id.share_ly);
	    // ShareService gets share_ly, the same panel onKeyDown hides, so the adapter's share
	    // actions and the back key act on one view.
	    adapter = new PinlunListAdapter(this,listView, new ShareService(share_ly, this));
	    listView.setAdapter(adapter);
	    listView.setOnScrollListener(onScrollListener);
	    loading = findViewById(R.id.main_loading);
	    
	    title = (TextView)this.findViewById(R.id.main_id_txt);
	    title.setText("动态图");
	    
	   
	    btn_all = (RelativeLayout)this.findViewById(R.id.main_pinlun_all);
	    btn_all_txt = (TextView)this.findViewById(R.id.main_pinlun_all_txt);
	    
	    // This screen's own tab is drawn pressed with red text; the other three tabs are left as
	    // the layout defines them.
	    btn_all_txt.setTextColor(Color.RED);
	    btn_all.setBackgroundResource(R.drawable.main_tab_press);
	    
	    btn_jh = (RelativeLayout)this.findViewById(R.id.main_pinlun_jh);
	    btn_jh_txt = (TextView)this.findViewById(R.id.main_pinlun_jh_txt);
	    
	  
	   
	    
	    btn_ask = (RelativeLayout)this.findViewById(R.id.main_pinlun_ask);
	    btn_ask_txt = (TextView)this.findViewById(R.id.main_pinlun_ask_txt);
	    
	    btn_dz = (RelativeLayout)this.findViewById(R.id.main_pinlun_dz);
	    btn_dz_txt = (TextView)this.findViewById(R.id.main_pinlun_dz_txt);
	    
	
		// Each of the other tabs starts its activity and finishes this one, so switching tabs
		// replaces this screen instead of stacking it; the slide animation is set after finish().
		btn_jh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,NhActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.right_to_left,
		                R.anim.left_to_right);
			}
		});
		
		btn_ask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,ScActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.right_to_left,
		                R.anim.left_to_right);
			}
		});
		
		btn_dz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,DzActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.right_to_left,
		                R.anim.left_to_right);
			}
		});
	    
	    // MyHandler is created on the UI thread, so its messages run there; the first load goes
	    // through message 100 rather than a direct add() call.
	    myhandler = new MyHandler();
	    Message msg = new Message();
		msg.what = 100;
		myhandler.sendMessage(msg);
	    
	  }
	 private void add(){
		 	loading.setVisibility(View.VISIBLE);
			// p is the next page number and lm covers every page so far plus one: 0 rows gives
			// limit 10, 10 rows gives 20, and 15 rows also gives 20. If the table holds fewer rows
			// than asked, rows keeps its size and the next call asks for the same limit.
			int p = rows.size()/10+1;
	    	int lm = p*10;
	    	String sql = "select * from mi_list where type='0' or type='2' order by id desc  limit "+lm;
			// The whole list is queried again with the larger limit and replaces rows, so rows holds
			// every loaded row, not just the new page.
			rows=new DBManager_list(this).query_list(sql);
			Message msg = new Message();
			msg.what = 200;
			// Message 200 hides the spinner and hands rows to the adapter 200 ms later.
			myhandler.sendMessageDelayed(msg, 200);
			
	    }
	 class MyHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 100:
					add();
					break;
				case 200:
					loading.setVisibility(View.GONE);
					adapter.addBooks(rows);
					adapter.notifyDataSetChanged();
					break;
				}
			 }
		}
	 AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Only a stop with the last item in view loads more; a stop elsewhere, or any
					// scroll state other than idle, does nothing.
					if( ( view.getLastVisiblePosition() ) == view.getCount()-1 ){
						add();
					}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		};
		/**
		 * 分享展开的时候的back事件处理
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Only the first press is handled here; held-key repeats and other keys fall through
			// to super.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				// While the share panel is open, this press only closes it with the zoom-out
				// animation, and super is not called.
				if(share_ly.getVisibility() == View.VISIBLE){
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
					share_ly.startAnimation(animation);
					share_ly.setVisibility(View.GONE);
					return false;
				}else{
					finish();
					overridePendingTransition(R.anim.zoom_in_none,
							R.anim.zoom_out);
					return true;
				}


			}
			return super.onKeyDown(keyCode, event);
		}
}
