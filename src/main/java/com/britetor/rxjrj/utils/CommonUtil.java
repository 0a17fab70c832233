/*
 * Static helpers for UI and data formatting: dp conversion, version names, percentages, activity
 * transition animations, dialogs, date and duration text, file copying and URL completion. Most
 * methods are independent. showDialog and hideDialog share the static gloableDialog field:
 * hideDialog dismisses whichever dialog showDialog stored last, then clears the field, so a
 * repeated call does nothing.
 */
package com.britetor.rxjrj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* 常用工具类
*/
public class CommonUtil {

	/**
	 * dip转换成px
	 */
	public static int dp2px(int dpValue) {
		// Uses the application context's density. Adding 0.5f rounds to the nearest pixel, so 10dp
		// at density 2.75 gives 27.5+0.5, which is 28px.
		final float scale = MyApplication.mContext.getResources()
				.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取当前软件的版本号
	 */
	public static String getVersionName(Context context) {
		// Returns an empty string if the package lookup fails.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
	/**
	 * 获取百分比
	 */
	public static int getBaiFenBi(long mprogress,long total){
		// The percentage is floored before rounding, so it is truncated: 1 of 3 gives 33.33, which
		// returns 33.
		float mprogressBiLi = Float.parseFloat(""+mprogress)/ Float.parseFloat(""+total);
		mprogressBiLi*=100;
		return (int) Math.round(Math.floor(mprogressBiLi));
	}

	/**
	 * 退出界面的切换动画
	 */
	public static void outActivity(Activity activity) {
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}

	/**
	 * 进入界面的切换动画
	 */
	public static void inActivity(Activity activity) {
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 设置全屏
	 */
	public static void setFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 在主线程执行任务的工具方法
	 * 
	 * @param r
	 */
	public static void runOnUIThread(Runnable r) {
		// Enqueues r on MyApplication.mHandler, so it runs on that handler's looper thread after
		// the current message, even when called from that thread.
		MyApplication.mHandler.post(r);
	}

	/**
	 * 把View从父控件中移除
	 */
	public static void removeSelfFromParent(View view) {
		if (view != null) {
			ViewParent parent = view.getParent();
			// Only a ViewGroup parent can remove a child. Other parents are left alone.
			if (parent != null && parent instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) parent;
				group.removeView(view);
			}
		}
	}
	
	public static String removeLastChar(String memberNames) {
		// Drops the final character, so "a,b," becomes "a,b". An empty string throws
		// StringIndexOutOfBoundsException.
		return memberNames.substring(0, memberNames.length()-1);
	}
	
	
	/**
	 * 电话替换指定位数
	 * 
	 * @param str
	 * @return
	 */
	public static String replacePhoneNum(String str) {
		if (str == null) {
			return null;
		}
		String phone = str.trim();
		// Keeps the first 3 characters and everything from index 7 on, so "13812345678" becomes
		// "138****5678". A trimmed string shorter than 7 characters throws.
		String newPhone = phone.substring(0, 3) + "****" + phone.substring(7);
		return newPhone;
	}

	/**
	 * 把long转化为String
	 */
	public static String getDateFormatToStringFinal(Long time, String str) {
		String mCurrentTime;
		if (time == null) {
			mCurrentTime = "未知时间";
		} else {
			// str is the SimpleDateFormat pattern, used as given.
			SimpleDateFormat sdf = new SimpleDateFormat(str);// 这里定义一下格式，不然转化是全的日期
			mCurrentTime = sdf.format(new Date(time));
		}

		return mCurrentTime;
	}

	/**
	 * 获取性别
	 */
	public static String getSex(String sex) {
		// "1" maps to 男 and any other integer to 女. Non-numeric input throws
		// NumberFormatException.
		if (Integer.parseInt(sex) == 1) {
			return "男";
		} else {
			return "女";
		}
	}

	/**
	 * 将毫秒时长转化为文字
	 */
	public static String getDataFromLong(Long time) {
		LogUtils.i(time + "时间输出");
		String str = "未知时间";
		// time is unboxed here, so null throws NullPointerException. The first bound that time
		// falls under picks the unit, and the value is truncated, so 90,000 ms gives 1分. A month
		// counts as 30 days and a year as 360, and a value exactly equal to 360 days matches no
		// branch and stays 未知时间.
		if (time < (1000)) {
			str = time + "毫秒";
		} else if (time < (60 * 1000)) {
			str = time / 1000 + "秒";
		} else if (time < (60 * 60 * 1000)) {
			str = time / (60 * 1000) + "分";
		} else if (time < (24 * 60 * 60 * 1000)) {
			str = (time / (3600 * 1000)) + "小时";
		} else if (time < (30 * 24 * 60 * 60 * 1000L)) {
			str = (time / (24 * 3600 * 1000)) + "天";
		} else if (time < (12 * 30 * 24 * 60 * 60 * 1000L)) {
			str = (time / (30 * 24 * 3600 * 1000L)) + "月";
		} else if (time > (12 * 30 * 24 * 60 * 60 * 1000L)) {
			str = (time / (12 * 30 * 24 * 3600 * 1000L)) + "年";
		}
		return str;
	}

	/**
	 * 判断是否合格
	 */
	public static String getResult(String resultState) {
		// "1" maps to 合格 and any other integer to 不合格.
		if (Integer.parseInt(resultState) == 1) {
			return "合格";
		} else {
			return "不合格";
		}
	}

	public static Dialog gloableDialog;

	/**
	 * 显示等待对话框
	 */
	public static void showDialog(Activity activity) {
		// Each call creates a new dialog and overwrites the field, so only the latest one can be
		// dismissed through hideDialog.
		gloableDialog = new Dialog(activity, R.style.dialog);
		View view=View.inflate(activity, R.layout.wait_gloable, null);
		gloableDialog.setContentView(view);
		gloableDialog.show();

	}
	
	public static void hideDialog(){
		if (null!=gloableDialog) {
			gloableDialog.dismiss();
			gloableDialog=null;
		}
		
	}

	public static void startPopAnimation(View viewPop) {
		// Grows from half to full size over 200 ms, pivoting on the left edge horizontally and the
		// vertical center.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f,
				1.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		AnimationSet animationset = new AnimationSet(false);
		animationset.addAnimation(scaleAnimation);
		viewPop.startAnimation(animationset);
	}
	
	public static void startAlphaAnimation(View viewPop) {
		// Fades from 50% to full opacity over 200 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(200);
		AnimationSet animationset = new AnimationSet(false);
		animationset.addAnimation(alphaAnimation);
		viewPop.startAnimation(animationset);
	}

	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns false when there is no active network, and also when context is null.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Same lookup as getVersionName, but catches any exception and returns an empty string.
	 */
	public static String getVersonName(Activity activity) {
		String vserson = "";
		try {
			vserson = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vserson;
	}


	public static void setListViewHeightBasedOnChildren(ListView listView) {
		   // 获取ListView对应的Adapter
		   ListAdapter listAdapter = listView.getAdapter();
		   if (listAdapter == null) {
		    return;
		   }

		   int totalHeight = 0;
		   // Measures every item with unspecified specs and sums their heights. Then it adds one
		   // divider between each pair, so 3 items of 100px with a 2px divider give 304px. The
		   // ListView needs layout params, which it gets from its parent.
		   for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
		    View listItem = listAdapter.getView(i, null, listView);
		    listItem.measure(0, 0); // 计算子项View 的宽高
		    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		   }
		 ViewGroup.LayoutParams params = listView.getLayoutParams();
		    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		    // listView.getDividerHeight()获取子项间分隔符占用的高度
		    // params.height最后得到整个ListView完整显示需要的高度
		    listView.setLayoutParams(params);
		  }
	
	/**
	 * 获取完成状态
	 * @param string
	 * @return
	 */
	public static String getStateByString(String string) {
		String state="未完成";
		// A null string throws NullPointerException, and any value other than "0" or "1" keeps
		// 未完成.
		switch (string) {
		case "0":
			state="未完成";
			break;
		case "1":
			state="完成";
			break;

		default:
			break;
		}
		return state;
	}
	
	
	//输入流写入文件
		public static void inputstreamtofile(InputStream ins,File file) {
			try {
				OutputStream os = new FileOutputStream(file);
				int bytesRead = 0;
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks. Both streams are closed only when the copy finishes
				// without an exception.
				while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
					os.write(buffer, 0, bytesRead);
				}
				os.close();
				ins.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	/**
	 * 将assets下的文件复制到指定目录
	 * @param context 上下文
	 * @param dir		需要复制到的目录的位置
	 * @param filename	需要复制的文件的名字
	 */
	public static void copyFile(Context context,String dir,String filename) {
		
		File file1=new File(dir);
		if (!file1.exists()) {
			//没有就创建
			file1.mkdirs();
		}
		File file=new File(dir,filename);
		// The asset is copied only when the target is absent, so an existing file is never
		// overwritten. The asset name and the target file name are the same.
		if (!file.exists()) {
			LogUtils.i("不存在");
			try {
				file.createNewFile();
				FileOutputStream fos=new FileOutputStream(file);
				InputStream in=context.getAssets().open(filename);
				byte[] bt=new byte[1024];
				int len=-1;
				while((len=in.read(bt))!=-1){
						fos.write(bt, 0, len);
				}
				fos.close();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}else{
			LogUtils.i("存在"+dir+"/"+filename);
		}
	}

	//不含http的地址补全为完整地址
	public static String getFinalUrl(String url) {
		if(url!=null){
			// Any URL containing "http" anywhere is returned as is. Other non-null values get
			// BASE_ADDRESS plus "/" in front.
			if (!url.contains("http")) {
				return Constant.BASE_ADDRESS+"/"+url;
			}
		}
		return url;
	}

	/**
	 * 数字转为文字
	 * 
	 * @param min_limit
	 * @return
	 */
	public static String numzhuanhyan(String min_limit) {
		try {
			// Integer division drops the remainder, so "25000" becomes "2万". Values below 10000
			// and non-numeric strings come back unchanged.
			if (Integer.parseInt(min_limit) >= 10000) {
				min_limit = Integer.parseInt(min_limit) / 10000 + "万";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return min_limit;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String getRewardTime(String reward2) {
		return reward2;
	}

	public static Long getDataFromStr(String rewardTime) {
		// Returns the target time minus now in milliseconds. The result is negative for past times
		// and 0 if parsing fails.
		SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		
		Long l = 0l;
		try {
			Date date = format.parse(rewardTime);
			l = date.getTime()-new Date().getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return l;
	}
	
	
	public static String timesBetween(String bdate) {
	      String date = "";
	      DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	      long day = 0l;
	      long hour = 0l;
	      long min = 0l;
	      long sec = 0l;
	      long hs = 0l;
	      try {
	        Date startDate = new Date();
	        Date bindDate = df.parse(bdate);
	        long stime = startDate.getTime();
	        long btime = bindDate.getTime();
	        // Both branches take the absolute gap. 90,061,500 ms splits into 1 day, 1 hour, 1
	        // minute, 1 second and 500 ms.
	        if (stime > btime) {
	          long diff = stime - btime;          
	          day = diff / (24 * 60 * 60 * 1000);
	          hour = diff / (60 * 60 * 1000) - day * 24;
	          min = diff / (60 * 1000) - day * 24 * 60 - hour * 60;
	          sec = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
	          hs = diff % 1000;
	        } else {
	          long diff = btime - stime;          
	          day = diff / (24 * 60 * 60 * 1000);
	          hour = diff / (60 * 60 * 1000) - day * 24;
	          min = diff / (60 * 1000) - day * 24 * 60 - hour * 60;
	          sec = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
	          hs = diff % 1000;
	        }
	      } catch (ParseException e) {
	        e.printStackTrace();
	      }
	  
	      // 毫秒只保留到百位
	      long tenth = hs / 100;
	      String msStr;
	      if ((tenth + "").equals("0")) {
	        msStr = "000";
	      } else {
	        msStr = "" + tenth * 100;
	      }
	      // Days fold into hours, so the example above prints 25时1分1秒500. A parse failure leaves
	      // every part at zero, giving 0时0分0秒000.
	      date = (day*24+hour)+"时"+min+"分"+sec+"秒"+msStr;
	      return date;
	    }

	public static void zxzh(Activity activity) {
		// Builds a dialog centered in its window. Its btn_zdl button is the only action, and it
		// just dismisses the dialog.
		final Dialog dialog=new Dialog(activity, R.style.ActionSheetDialogStyle);
		View view=View.inflate(activity, R.layout.page_dialog_zxzh, null);
		view.findViewById(R.id.btn_zdl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
		dialog.show();
		
	}
}
