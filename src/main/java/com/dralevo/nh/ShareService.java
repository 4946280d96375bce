/*
 * Drives the share panel. show() animates it in for one item id and loads that item's fields from
 * mi_list, and each platform button reloads them with initdata() before showOnekeyshare() builds
 * and opens a OnekeyShare dialog. The soucang button copies the item's mi_list row into the
 * collection store, and cancel hides the panel. The id, text, image, type and title fields are
 * shared state, set by show() and initdata() and read when a share starts.
 */
package com.dralevo.nh;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;
import java.util.List;

public class ShareService implements ShareInterface {
	private RelativeLayout share_ly;
	/**
	 * Item id set by show(); while null, every lookup matches no row.
	 */
	private String mid ;
	private Context mtx;
	/**
	 * Default title, replaced by each initdata() lookup; it may become null there, and
	 * showOnekeyshare then uses its own default.
	 */
	private String title="内涵图片分享";
	private String img,cnt,type;
	public ShareService(RelativeLayout sharely, Context ctx) {
		this.share_ly = sharely;
		this.mtx=ctx;
		LinearLayout kaixin = (LinearLayout)share_ly.findViewById(R.id.share_kaixin);
		kaixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initdata();
				showOnekeyshare(QQ.NAME,false);
			}
		});
		LinearLayout qq = (LinearLayout)share_ly.findViewById(R.id.share_qq);
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initdata();
				// Among these buttons only this one passes silent as true.
				showOnekeyshare(TencentWeibo.NAME,true);
			}
		});
		LinearLayout qzone = (LinearLayout)share_ly.findViewById(R.id.share_qzone);
		qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initdata();
				showOnekeyshare(QZone.NAME,false);
			}
		});
		LinearLayout renren = (LinearLayout)share_ly.findViewById(R.id.share_renren);
		renren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initdata();
				showOnekeyshare(Renren.NAME,false);
			}
		});
		LinearLayout sina = (LinearLayout)share_ly.findViewById(R.id.share_sina);
		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initdata();
				showOnekeyshare(SinaWeibo.NAME,false);
			}
		});
		LinearLayout soucang = (LinearLayout)share_ly.findViewById(R.id.share_soucang);
		soucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast appears before the copy runs, so it shows even when no row matches;
				// each matching row goes to addcach through its own DBManager_soucang.
				Toast.makeText(mtx, "收藏成功", Toast.LENGTH_LONG).show();
				String sql ="select id,title,type,path,cnt,ding,cai,state from mi_list where id="+idLiteral(mid);
				DBManager_list dbm =new DBManager_list(mtx);
				List<HashMap<String, String>> ls =dbm.query_list(sql);
				for (HashMap<String,String> mp : ls) {
					DBManager_soucang db =new DBManager_soucang(mtx);
					db.addcach(mp);
				}
			}
		});
		LinearLayout cancel = (LinearLayout)share_ly.findViewById(R.id.share_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(mtx, R.anim.zoom_out);
				share_ly.startAnimation(animation);
				share_ly.setVisibility(View.GONE);
			}
		});
		
	
	}
	@Override
	public void show(String id) {
		Animation animation = AnimationUtils.loadAnimation(mtx, R.anim.zoom_in);
		share_ly.startAnimation(animation);
		share_ly.setVisibility(View.VISIBLE);
		this.mid=id;
		initdata();
	}
	/**
	 * Builds the right side of an id= comparison. Null becomes SQL NULL, which no row equals; any
	 * other id is quoted with inner single quotes doubled, so 7 gives '7' and a'b gives 'a''b'.
	 */
	private static String idLiteral(String id) {
		return id == null ? "NULL" : DatabaseUtils.sqlEscapeString(id);
	}
	private void initdata(){
		String sql ="select id,type,title,path,cnt,ding,cai,state from mi_list where id="+idLiteral(mid);
		DBManager_list dbm =new DBManager_list(mtx);
		List<HashMap<String,String>> ls =dbm.query_list(sql);
		// img is cleared before each lookup, so with no matching row it ends up null; the other
		// fields are set only when a row is found.
		img="";
		if(ls.size()>0){
			img=ls.get(0).get("dpath");
			cnt=ls.get(0).get("dcnt");
			type=ls.get(0).get("dtype");
			title=ls.get(0).get("dtitle");
		}
		 // Empty strings become null so that showOnekeyshare's null checks pick the defaults; null
		 // values stay null.
		 if ((img!=null)&&("".equals(img)||img.length()<=0)) {
		   img = null;
		  }
		 if ((title!=null)&&("".equals(title)||title.length()<=0)) {
			   title = null;
			  }
		 if ((cnt!=null)&&("".equals(cnt)||cnt.length()<=0)) {
			   cnt = null;
			  }
		 if ((type!=null)&&("".equals(type)||type.length()<=0)) {
			   type = null;
			  }
	}
     public  void showOnekeyshare( String platform ,boolean silent) {
 		// The SDK is initialised on every share. Title and text fall back to the fixed default
 		// when null, and the image is left unset without a URL.
 		ShareSDK.initSDK(mtx);
 		OnekeyShare oks = new OnekeyShare();
 		oks.setNotification(R.drawable.ic_launcher, "内涵图片");
 		 // title标题
 		if(title!=null){
 			oks.setTitle(title);
 		}
 		else{
 			oks.setTitle("内涵图片分享");
 		}
	 		if(img!=null){
		 		oks.setImageUrl(img);   //网络图片url
	 		}
	 		if(cnt!=null){
		 		oks.setText(cnt);      //分享文本
	 		}
	 		else{
		 		oks.setText("内涵图片分享");      //分享文本
	 		}

 		oks.setSilent(silent);
 		// titleUrl是标题的网络链接
 		oks.setTitleUrl("http://www.mumayi.com/android-834740.html");
 		// comment是我对这条分享的评论
 		oks.setComment("发表了说说");
 		
 		 // site是分享此内容的网站名称
 		oks.setSite("内涵图片");
 		// siteUrl是分享此内容的网站地址
 		oks.setSiteUrl("http://www.mumayi.com/android-834740.html");

 		if (platform != null) {
 			oks.setPlatform(platform);
 		}
 		oks.show(mtx);
 	}


}
