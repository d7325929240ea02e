/*
 * Keeps one shared toast and one shared loading dialog for the whole app, in static fields behind
 * a singleton. The toast is built once from the application context, and later calls only replace
 * its text. The loading dialog is tied to the activity that created it and rebuilt when a
 * different activity asks for it. dismissLoading drops it, so the next request builds a new one.
 */
package com.welsalia.platform.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalia.platform.R;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.util.LoadingDialog;

import java.lang.ref.WeakReference;

public class PopupManager {

  private static final PopupManager INSTANCE = new PopupManager();

  private static Toast toast;
  private static LoadingDialog loadingDialog;
  /**
   * The reference is weak, so it does not keep a finished activity in memory. A cleared reference
   * compares unequal to any caller and forces a new dialog.
   */
  private static WeakReference<Activity> loadingOwner;

  private PopupManager() {
  }

  public static PopupManager getInstance() {
    return INSTANCE;
  }


  public void showToast(Activity context, String message) {
    if (toast == null) {
      // Tablets get a custom layout whose toastText view is updated on later calls; phones get the
      // standard toast, updated through setText.
      if(CommUtils.isTablet(BaseApp.getInstance().getApplicationContext())){
        LayoutInflater inflater = LayoutInflater.from(BaseApp.getInstance().getApplicationContext());
        View v = inflater.inflate(R.layout.activity_toast, null);
        TextView text = (TextView) v.findViewById(R.id.toastText);
        text.setText(message);
        toast = new Toast(BaseApp.getInstance().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(v);
      }else {
        toast = Toast.makeText(BaseApp.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
      }
    } else {
      if(CommUtils.isTablet(BaseApp.getInstance().getApplicationContext())){
        TextView text = (TextView) toast.getView().findViewById(R.id.toastText);
        text.setText(message);
      }else {
        toast.setText(message);
      }
    }
    toast.show();
  }

  public void cancelToast(){
    if(toast!=null){
      toast.cancel();
    }
  }

  public void showToastRes(Activity context, int messageId) {
    showToast(context, context.getResources().getString(messageId));
  }

  public void showLoadingMessage(Activity context, String message) {
    showLoadingDialog(context, message, true);
  }

  public void showLoadingDialog(Activity context,String message,Boolean isCanCel){
    try{
      // A new LoadingDialog is made when none exists or when the caller differs from the activity
      // passed to the existing dialog's constructor.
      if(loadingDialog==null || loadingOwner==null || loadingOwner.get()!=context){
        loadingDialog = new LoadingDialog(context,message,isCanCel);
        loadingOwner = new WeakReference<Activity>(context);
      }
      // The cancelable flag and message are applied again even when the dialog is reused.
      loadingDialog.setCancelableFlag(isCanCel);
      loadingDialog.setMessage(message);
      loadingDialog.showDialog();
    }catch (Exception e){

    }
  }

  public void dismissLoading() {
    if(loadingDialog!=null){
      try{
        loadingDialog.dismissDialog();
      }catch (Exception e){

      }
      // The fields are cleared even if dismissal threw, so that dialog is not shown again.
      loadingDialog = null;
      loadingOwner = null;
    }
  }

  public void showLoading(Activity context) {
    showLoadingMessage(context,context.getResources().getString(R.string.dialog_loading));
  }

}
