/*
 * Base activity that every form extends, tying together a shared form cache pool, three app-wide
 * message dialogs and a per-group activity registry. onCreate obtains the pool manager, so later
 * cache, target-class and navigation calls depend on it. alertInfo, alertError and alertWait store
 * the text in mMessage before showDialog, because onPrepareDialog copies that field into the
 * reused dialog. Forms started without closing the current one are recorded in the static formHash
 * under getProcessorName(), and exitProcessor later finishes every activity recorded under one
 * name.
 */
package com.aj.frame.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.aj.frame.app.cache.FormCachePoolManagerFactory;
import com.aj.frame.app.cache.IFormCachePoolManager;
import com.aj.frame.processor.ProcessorCallFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity 基类，主要功能配置基础的加载，弹窗等基础操作.
 */
public abstract class BaseForm extends Activity {

    /** 类名标记. */
    public static final String TAG_CLS = "tag_class";

    /** 传递到下一个页面ProcessorName的id. */
    public static final String TAG_PROCESSORNAME = "processorName";

    /**
     * 当为添加Bean的方式加载项.
     */
    public static final int ACTION_TAG_ADD = 1;

    /**
     * 当为修改Bean的方式加载项.
     */
    public static final int ACTION_TAG_BROWSER = 2;

    /**
     * 执行删除动作参数.
     */
    public static final int ACTION_TAG_DEL = 3;

    /**
     * 最大索引.
     */
    public static final int MAX_INDEX = 999;

    /**
     * 传递参数的最大id.
     */
    public static final int ACTION_TAG_LAST = 4000;

    /**
     * 动作标记.
     */
    public static final String ACTION_TAG = "action_tag";
    public static final String ACTION_TAG_CLS = "cls";

    /** 实际内容View. */
    protected View mContainer;

    /** 消息标题 */
    private static final String MESSAGE_TITLE = "长沙通提示您";

    /** 消息弹窗. */
    private final int MESSAGE_INFO_DIALOG = 10001;

    /** 错误弹窗. */
    private final int MESSAGE_ERROR_DIALOG = 10002;

    /** 等待弹窗. */
    private final int MESSAGE_WAIT_DIALOG = 10003;

    /** 控制器调用后返回Future. */
    ProcessorCallFuture mFuture;
    
    /**
     * 临时的窗体Bean信息.
     */
    protected Object preFormObj;
    
    // 当前弹窗
    private int currentDialog = -1;

    /** 窗体缓存池操作管理. */
    protected IFormCachePoolManager poolManager = null;

    /** 显示消息. */
    private String mMessage = "";

    /** 确定按钮事件. */
    protected DialogInterface.OnClickListener alertDialogOkOnClick = new DialogInterface.OnClickListener() {

        // Closes only the dialog, so the activity stays open; used by the info and error dialogs.
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /** 关闭窗体.*/
    protected DialogInterface.OnClickListener alertDialogCloseOnClick = new DialogInterface.OnClickListener() {

        // Finishes the whole activity rather than just the dialog; no dialog built here uses it,
        // so a subclass must attach it itself.
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    /** 取消等待动作 */
    protected DialogInterface.OnClickListener cancelWait = new DialogInterface.OnClickListener() {

        // Cancels the stored future first, so the pending processor call is stopped before the
        // wait dialog disappears; a null future only dismisses.
        public void onClick(DialogInterface dialog, int which) {
            // 取消
            cancelAction();
            dialog.dismiss();
        }
    };

    public BaseForm() {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent and keeps the root in mContainer, giving subclasses a handle on
        // the content view.
        mContainer = LayoutInflater.from(this).inflate(layoutResID, null);
        super.setContentView(mContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实例化绑定bean
        if (poolManager == null)
            poolManager = FormCachePoolManagerFactory.getFormCachePoolManager();
        // poolManager must already be set here, so the factory lookup above runs first; a subclass
        // that assigns its own manager before calling super.onCreate keeps it because of the null
        // check.
        preFormObj = poolManager.getPreCache();
        // Title hook runs last, after preFormObj is loaded, so an override can read the cached
        // bean.
        setTitle();
    }

    /**
     * 从缓存池中获取Class匹配的缓存.
     * @param cls
     *            缓存类型
     * @return 关联的缓存
     */
    protected Object getCache(Class<?> cls) {
        return poolManager.getCache(cls);
    }

    /**
     * 放入控制器返回值，用于控制器返回值.
     * 
     * @param outClsList outClsList
     * @param obj 控制器返回值.
     * @return 对应缓存
     */
    protected Object putResultCache(Class<?>[] outClsList, Object obj) {
        return poolManager.putResultCache(outClsList, obj);
    }

    /**
     * 获取控制器返回值.
     *
     * @param objType objType
     * @return 返回值
     */
    protected Object getResultCache(Class<?> objType) {
        // Results are looked up by this form's runtime class plus the requested type, so each
        // subclass sees its own results.
        return poolManager.getResultCache(getClass(), objType);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(int id) {
        // Remembers the dialog id so dismiss() knows which managed dialog to close; unknown ids
        // fall to default and return null.
        currentDialog = id;
        AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
        messageDialog.setTitle(MESSAGE_TITLE);
        AlertDialog dialog;
        switch (id) {
            // 系统通知消息
            case MESSAGE_INFO_DIALOG:
                // An empty message is set at build time so the dialog gets a message area that
                // onPrepareDialog can fill with mMessage on every showing.
                messageDialog.setMessage("");
                messageDialog.setNegativeButton("确定", alertDialogOkOnClick);
                dialog = messageDialog.create();
                break;
            // 系统错误消息.
            case MESSAGE_ERROR_DIALOG:
                messageDialog.setMessage("");
                messageDialog.setNegativeButton("确定", alertDialogOkOnClick);
                dialog = messageDialog.create();
                break;
            case MESSAGE_WAIT_DIALOG:
                messageDialog.setMessage("");
                // The wait dialog's only button is 取消, wired to cancelWait.
                messageDialog.setNegativeButton("取消", cancelWait);
                dialog = messageDialog.create();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        AlertDialog _dialog = (AlertDialog) dialog;
        switch (id) {
            // 系统通知消息
            case MESSAGE_INFO_DIALOG:
                _dialog.setIcon(android.R.drawable.ic_dialog_info);
                // mMessage was set by alertInfo just before showDialog, so each showing gets the
                // latest text even though the dialog object is reused.
                _dialog.setMessage(mMessage);
                break;
            case MESSAGE_ERROR_DIALOG:
                _dialog.setIcon(android.R.drawable.ic_dialog_alert);
                _dialog.setMessage(mMessage);
                break;
            case MESSAGE_WAIT_DIALOG:
                _dialog.setIcon(android.R.drawable.ic_popup_sync);
                _dialog.setMessage(mMessage);
                // Not cancelable, so the back key cannot close it; the cancel button (and
                // cancelAction) or dismiss() are the only ways out. The case then falls into
                // default, which does nothing.
                _dialog.setCancelable(false);
            default:
                break;

        }
        // Set again here because a managed dialog is built once and later showings only pass
        // through onPrepareDialog.
        currentDialog = id;
    }

    /**
     * 取消调度.
     */
    protected void cancelAction() {
        if (mFuture != null)
            mFuture.cancel();
    }

    /**
     * 加载提示消息.
     * 
     * @param message 加载提示消息
     */
    protected void alertInfo(String message) {
        mMessage = message;
        showDialog(MESSAGE_INFO_DIALOG);
    }

    /**
     * 加载错误消息.
     * 
     * @param message 加载错误消息
     */
    protected void alertError(String message) {
        mMessage = message;
        showDialog(MESSAGE_ERROR_DIALOG);
    }

    /**
     * 加载等待消息.
     * 
     * @param message 加载等待消息
     */
    protected void alertWait(String message, ProcessorCallFuture future) {
        mFuture = future;
        mMessage = message;
        showDialog(MESSAGE_WAIT_DIALOG);
    }

    /**
     * 关闭弹窗.
     */
    protected void dismiss() {
        // currentDialog returns to -1 only here, so a dialog closed by its own button still counts
        // as shown until dismiss() is called.
        if (isShow()) {
            dismissDialog(currentDialog);
            currentDialog = -1;
        }
    }

    /**
     * 当前是否有弹窗.
     * 
     * @return 当前是否有弹窗
     */
    protected boolean isShow() {
        return currentDialog != -1;
    }

    /**
     * 清空缓存池.
     */
    public void clearFormCachePool() {
        poolManager.clear();
        poolManager.clearResult();
    }

    /**
     * edit是否输入，
     * 
     * @param et et
     * @return edit是否输入
     */
    protected boolean isNull(EditText et) {
        // True for a missing field, null text or an empty string; a field holding only spaces
        // counts as filled.
        return et == null || et.getText() == null || et.getText().toString().equals("");
    }

    // ************** private method ****************

    private void startActivity(Class<?> cls, boolean transform) {
        // Records in the pool that cls was first opened from this form class before starting it.
        poolManager.putFirstCls(cls.getName(), getClass());
        startActivity(this, cls, getProcessorName(), transform);
    }

    private void startActivity(Activity packageContext, Class<?> cls, String processorName, boolean close) {
        // Always passes true as the ACTION_TAG extra.
        startActivity(packageContext, cls, processorName, true, close);
    }
    private void startActivity(Activity packageContext, Class<?> cls, String processorName, boolean delFormBean, boolean close) {
        Intent intent = new Intent(packageContext, cls);
        // ACTION_TAG is sent as a boolean extra, not one of the ACTION_TAG_* int codes.
        intent.putExtra(ACTION_TAG, delFormBean);
        intent.putExtra(TAG_PROCESSORNAME, processorName);
        startActivity(intent, packageContext, close);
    }
    
    protected void startActivity(Intent intent, Activity packageContext, boolean close) {
       
        startActivity(intent);
        
        System.out.println(this.getClass().getName() + ":" +  getProcessorName());
        
        // With close the caller is finished at once; otherwise it stays alive and is registered
        // under the current processor name so exitProcessor can finish it later.
        if (close) {
          // 关闭当前Activity                       
          packageContext.finish();
        } else {
          // Creates the group's list on first use; the contains check below keeps one entry per
          // activity even if it starts several forms.
          if ( null == formHash.get(getProcessorName())){
            List<Activity> listContext = new ArrayList<Activity>();
            formHash.put(getProcessorName(), listContext);
          }
          if (!formHash.get(getProcessorName()).contains(packageContext)){
            formHash.get(getProcessorName()).add(packageContext);
          }
        }
      }

    /**
     * 回到设置的目标窗体，没有目标时回到cls.
     * 
     * @param cls cls
     */
    public void callBack(Class<?> cls) {
        // 回调
        Class<?> _cls = poolManager.getTargetCls(getClass().getName());
        // A target stored in the pool for this class wins over the cls argument; either way this
        // form is left open and registered in formHash.
        if (_cls != null) {
            startActivity(this, _cls, getProcessorName(), false);
        } else {
            startActivity(this, cls, getProcessorName(), false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 回调
            Class<?> _cls = poolManager.getTargetCls(this.getClass().getName());

            // When a return target is stored, it is started first, then the key still goes to the
            // default handling below.
            if (_cls != null) {
                startActivity(this, _cls, getProcessorName(), false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 该值与所指定的Processor一致.
     * 
     * @return ProcessorName
     */
    protected String getProcessorName() {
        // Subclasses override this to name their group; forms that keep the default all share the
        // "BaseForm" key in formHash.
        return "BaseForm";
    }

    protected void setBackActivity(Class<?> cls) {
        // 设置返回时的目标窗体
        poolManager.putDefaultCls(this.getClass().getName(), cls);
    }
    
    /** 
     * Processor Hash.
     */
    static HashMap<String, List<Activity>> formHash = new HashMap<String, List<Activity>>();

    /**
     * formHash is shared by all forms, so every activity recorded under the name by any form is
     * finished and the group is then forgotten. An unknown name does nothing.
     */
    public void exitProcessor(String processorName) {
        if (null != formHash.get(processorName)) {
            for (Activity context : formHash.get(processorName)) {
                context.finish();
            }
            formHash.remove(processorName);
        }
    }
    
    public void exit() {
      // Finishes only this activity; use exitProcessor to close a whole group.
      finish();
    }
    protected void setTitle(){
    }
}
