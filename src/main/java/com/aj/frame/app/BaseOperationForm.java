/*
 * Base for forms with menus, Handler messages and background changes. onCreate creates mHandler,
 * whose messages go to disposeMsg, where only FINISH acts. The options-menu callbacks are final
 * and forward to overridable hooks, with onCreateOptionsMenu saving the menu so createOptionMenu
 * can inflate into it from createMenu. The background setters act on a layout given earlier
 * through setLayoutParent and only log otherwise.
 */
package com.aj.frame.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.aj.frame.api.F;

/**
 * 可操作窗体基类，提供消息处理、菜单与背景设置.
 */
public abstract class BaseOperationForm extends BaseForm {

    /**
     * Runnable that just calls the onAnimationEnd hook, so it can be posted to mHandler or a view.
     */
    public class SwapRunable implements Runnable {

        @Override
        public void run() {
            onAnimationEnd();
        }
    }
    
    private static int operationMethod = 0;
    
    protected int state ;

    protected final int OPEN_SWITCH = 1;
    protected final int CLOSE_SWITCH = 2;
    
    private Menu mMenu = null;

    private View mViewGroup = null;

    protected Handler mHandler;

    private static final int STARTACTIVITY = 0;
    private static final int STARTACTIVITY_RESULT = 1;
    private static final int FINISH = 2;
    private static final int ONSTART = 3;

    /**
     * 处理Handler消息.
     * 
     * @param msg msg
     */
    public void disposeMsg(Message msg) {

        // Start and onStart codes are accepted but do nothing; only FINISH closes the form.
        switch (msg.what) {
            case STARTACTIVITY:
            case STARTACTIVITY_RESULT:
            case ONSTART:

                break;

            case FINISH:
                // super.finish() skips any finish override in a subclass of this class.
                super.finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * onCreate，创建消息Handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so mHandler is null before then; it is tied to the thread running
        // onCreate, so messages sent from other threads are handled there.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                disposeMsg(msg);
            }
        };
    }

    public void setState(int state){
      this.state = state;
    }
    
    /**
     * 初始化控件.
     */
    protected abstract void initControl();

    protected void onAnimationEnd() {
        // do nothing
    }

    /**
     * 设置需要修改背景的布局.
     */
    public void setLayoutParent(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    /**
     * set background color with layout.
     * 
     * 
     * @param color color
     */
    public void setBackground(int color) {
        if (mViewGroup != null){
            mViewGroup.setBackgroundColor(color);
        } else {
            // With no layout set through setLayoutParent the call only writes a debug log.
            F.log().d("mViewGroup is null");
        }
    }

    /**
     * set background drawable resource with layout.
     * 
     * 
     * @param resid resid
     */
    public void setBackgroundResource(int resid) {
        if (mViewGroup!= null){
            mViewGroup.setBackgroundResource(resid);
        } else {
            F.log().d("mViewGroup is null");
        }
    }

    /**
     * set background Drawable with layout.
     * 
     * 
     * @param d d
     */
    public void setBackgroundDrawable(Drawable d) {
        if (mViewGroup != null){
            mViewGroup.setBackgroundDrawable(d);
        } else {
            F.log().d("mViewGroup is null");
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so createOptionMenu can inflate into it; before the first menu callback
        // mMenu is null.
        mMenu = menu;
        createMenu();
        return super.onCreateOptionsMenu(menu);
    }

    protected void createMenu() {
        // NO MENU DEFAULT
    }

    public void createOptionMenu(int resouceId) {
        createOptionMenu(resouceId, mMenu);
    }

    private void createOptionMenu(int resouceId, Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(resouceId, menu);
    }
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        prepareMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    protected void prepareMenu(Menu menu){
        // NO MENU DEFAULT
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every item selection goes through onClickDispose; an override that skips super loses the
        // pool clearing.
        onClickDispose(item);
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public final void onOptionsMenuClosed(Menu menu) {
        menuClosed(menu);
        super.onOptionsMenuClosed(menu);
    }

    /**
     * same to onOptionsMenuClosed.
     * 
     * @param menu
     */
    protected void menuClosed(Menu menu) {
    };

    protected void onClickDispose(MenuItem item) {
        // Selecting any menu item clears the form cache pool.
        poolManager.clear();
    }
}
