/*
 * Collects a text report plus photo, voice and video attachments, then submits them in two stages.
 * Picker and recorder results reach onActivityResult or the voice dialog, which set filepath and
 * append a type/path pair to filelist. Each append adds a thumbnail to a preview strip whose
 * children are tagged with their path, so rePerView can drop those removed in the gallery. request
 * fills the UploadObj with location and text and calls the processor; setData then starts
 * Sup_AttachUploade for the files using the returned record id, and its listener closes the screen
 * on completion. Location is tracked only between onResume and onPause.
 */
package com.aj.module.supervision;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.frame.util.Util;
import com.aj.module.AJDialog;
import com.aj.module.OnDialogClick;
import com.aj.pahn.frame.bean.AlarmObj;
import com.aj.pahn.frame.bean.PahnAttachInfo;
import com.aj.pahn.frame.bean.UploadObj;
import com.baidu.location.BDLocation;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

public class SubmitBaseActivity extends BaseActivity {

    /**
     * Created in setData only after the server accepts the record; the progress dialog's cancel
     * button checks it for null because cancelling can happen before then.
     */
    protected Sup_AttachUploade sau;

    /**
     * 1为照片 2为录音 3 为视频
     */
    public static final String TYPE_CAMERA = "1";
    public static final String TYPE_SOUND = "2";
    public static final String TYPE_VIDEO = "3";

    protected final int BJXX = 1;
    protected final int XXJD = 2;
    protected final int YDKY = 3;
    protected final int XSTJ = 4;

    /**
     * Flat list of pairs: an even index holds a TYPE_ value and the next odd index its file path,
     * e.g. ["1", "/x.jpg", "3", "/y.mp4"] for two attachments, so the preview count is size / 2.
     */
    protected ArrayList<String> filelist = new ArrayList<String>();
    /**
     * Path of the attachment being added; it is set before each addpicbuff call, which reads it.
     */
    protected String filepath;
    /**
     * Target file the camera app writes into; onclickcamera sets it before getCameraIntent needs
     * it.
     */
    protected String perfilepath;
    protected ViewGroup addpic;
    protected Sub_PopWindow pop;
    protected EditText content;
    protected EditText textaddress;
    protected String address;
    protected Sup_Location sl;
    private Sup_ProgressDia spd;
    protected double lat;
    protected double lon;
    /**
     * 5 × 1,048,576 = 5,242,880 bytes, the total attachment size at or above which request asks
     * for confirmation.
     */
    protected final long FILESIZE = 1048576 * 5;
    AJDialog dialog;
    protected AJDialog backdialog;


    @Override
    public void onResume() {
        super.onResume();
        // Created once and kept; started on each resume and released in onPause, so location is
        // tracked only while the screen is in front.
        if (sl == null) {
            sl = new Sup_Location(this, locationlisenner);
        }
        sl.startLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sl != null) {
            sl.distoryLocation();
        }
    }

    @Override
    protected void updateFormCache() {
        super.updateFormCache();
    }

    @Override
    public Object getFormBean() {
        return super.getFormBean();
    }


    @Override
    protected void leftBtnAction() {
    }

    @Override
    protected void rightBtnAction() {
    }

    /**
     * Returns an intent whose output extra is a file Uri for perfilepath, so perfilepath must be
     * set first; any exception, such as one from a null path, is logged and yields null.
     */
    public Intent getCameraIntent(String action, String Extraname, String output) {
        Intent intent = null;
        try {
            intent = new Intent(action);
            Uri u = Uri.fromFile(new File(perfilepath));
            Uri.decode(filepath);
            intent.putExtra(Extraname, 0);
            intent.putExtra(output, u);
        } catch (Exception e) {
            Log.e("yung", "sup_main-getCameraIntentpicpath=null" + e.getMessage());
            intent = null;
        }
        return intent;
    }


    /**
     * Counts fixes that carry an address, so onLocation runs only on the first one.
     */
    private int isFirst = 0;

    /**
     * Empty hook for subclasses, called once after the first fix with an address.
     */
    protected void onLocation() {

    }

    /**
     * Picks an existing audio file; the result returns under resultcodeselectsound and is added
     * with TYPE_SOUND.
     */
    protected void selectVoice() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/amr");
        startActivityForResult(intent, Sup_UnitTools.resultcodeselectsound);
    }

    /**
     * Each branch sets filepath from its own source and appends it with the matching type; results
     * other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == Sup_UnitTools.resultcodeselectgallery) {
            // The gallery returns the whole list, possibly with items removed, so it replaces
            // filelist and the strip is then pruned to match.
            filelist = (ArrayList<String>) data.getSerializableExtra("obj");
            rePerView();
        } else if (resultCode == Activity.RESULT_OK && requestCode == Sup_UnitTools.resultcodecamera) {
            // The camera wrote into perfilepath, and perUploadPic turns that into the path that is
            // kept.
            filepath = Sup_UnitTools.perUploadPic(perfilepath);
            addpicbuff(TYPE_CAMERA);
        } else if (resultCode == Activity.RESULT_OK && requestCode == Sup_UnitTools.resultcodeselectcamera) {
            filepath = Sup_UnitTools.perUploadPic(Sup_UnitTools.getImagePath(data, this));
            addpicbuff(TYPE_CAMERA);
        } else if (resultCode == Activity.RESULT_OK && requestCode == Sup_UnitTools.resultcodevideo) {
            filepath = data.getStringExtra("path");
            addpicbuff(TYPE_VIDEO);
        }  else if (resultCode == Activity.RESULT_OK && requestCode == Sup_UnitTools.resultcodeselectevideo) {
            filepath = Sup_UnitTools.getImagePath(data, this);
            addpicbuff(TYPE_VIDEO);
        } else if (resultCode == Activity.RESULT_OK && requestCode == Sup_UnitTools.resultcodeselectsound) {
            filepath = Sup_UnitTools.getImagePath(data, this);
            addpicbuff(TYPE_SOUND);
        }


    }

    /**
     * Rejects a path already present anywhere in the list with a toast and false; otherwise
     * appends the type and then the path, keeping the pair order, and adds a preview.
     */
    private boolean addpicbuff(String type) {

        for (int i = 0; i < filelist.size(); i++) {
            if (filelist.get(i).equals(filepath)) {
                toast.showText("本次选择的文件已经添加");
                return false;
            }
        }

        filelist.add(type);
        filelist.add(filepath);

        addPerView();
        Log.e("yung", "待上传图片数量:" + filelist.size());

        return true;

    }

    /**
     * Must run right after a pair is appended, because the type is read from index size - 2 and
     * the image from filepath.
     */
    public void addPerView() {

        if (addpic == null)
            addpic = (ViewGroup) findViewById(R.id.supaddlayou);
        // rePerView may hide the strip's parent when it empties, so each addition shows it again.
        if (((View) addpic.getParent()).getVisibility() != View.VISIBLE)
            ((View) addpic.getParent()).setVisibility(View.VISIBLE);
        ImageView image = new ImageView(this);
        image.setClickable(true);
        // The path tag lets rePerView match views back to filelist entries.
        image.setTag(filepath);

        // LayoutParams take raw pixels, so each tile is 94 px square with a 6 px gap on its right.
        int height = 94;
        int width = 94;
        int margins = 6;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height, width);
        lp.setMargins(0, 0, margins, 0);
        String type = filelist.get(filelist.size() - 2);

        image.setOnClickListener(previewOnClick);
        Bitmap b;
        if (type.equals(TYPE_CAMERA)) {
            b = Sup_UnitTools.decodeSampledBitmapFromResource(filepath, 200, 200);
            image.setImageBitmap(b);
            image.setScaleType(ImageView.ScaleType.CENTER);
        } else if (type.equals(TYPE_SOUND)) {
            b = BitmapFactory.decodeResource(getResources(), R.drawable.btn_voice);
            image.setImageBitmap(b);
            image.setScaleType(ImageView.ScaleType.CENTER);

        } else if (type.equals(TYPE_VIDEO)) {
            // The MINI_KIND thumbnail fills the background while the play
            // icon sits on top of it.
            b = ThumbnailUtils.createVideoThumbnail(filepath, MediaStore.Images.Thumbnails.MINI_KIND);
            image.setBackgroundDrawable(new BitmapDrawable(b));
            image.setImageResource(R.drawable.suppaly);
        } else
            Log.e("yung", "添加媒体标识到预览条出问题了，媒体type超出规范");
        addpic.addView(image, lp);
    }

    /**
     * Opens the gallery with the full list and the tapped tile's index in the strip; its result
     * comes back through onActivityResult under resultcodeselectgallery.
     */
    View.OnClickListener previewOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent in = new Intent(SubmitBaseActivity.this, AJMediaGallery.class);


            in.putExtra("obj", filelist);
            int index = addpic.indexOfChild(view);

            in.putExtra("position", index);

            SubmitBaseActivity.this.startActivityForResult(in, Sup_UnitTools.resultcodeselectgallery);

        }
    };

    long nowtime = 0;

    /**
     * The top action captures a new photo into a fresh jpg path; the other picks an existing image
     * from the media store.
     */
    poponclick onclickcamera = new poponclick() {

        @Override
        public void toponclick() {

            // Must come before getCameraIntent, which builds its output Uri from this path.
            perfilepath = Sup_UnitTools.getpicpath("camera", ".jpg");
            Intent in = getCameraIntent(MediaStore.ACTION_IMAGE_CAPTURE, "orientation", MediaStore.EXTRA_OUTPUT);
            startActivityForResult(in, Sup_UnitTools.resultcodecamera);

        }


        @Override
        public void contentonclick() {
            Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, Sup_UnitTools.resultcodeselectcamera);
        }
    };
    /**
     * The top action records through CameraActivity, which returns its file as the "path" extra;
     * the other picks any video file.
     */
    poponclick onclickvideo = new poponclick() {
        @Override
        public void toponclick() {
            startActivityForResult(new Intent(SubmitBaseActivity.this, CameraActivity.class), Sup_UnitTools.resultcodevideo);
        }

        @Override
        public void contentonclick() {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.setType("video/*");
            startActivityForResult(i, Sup_UnitTools.resultcodeselectevideo);
        }
    };

    AJVoiceDialog customDialog;
    poponclick onclicksound = new poponclick() {

        // Keeps one dialog: does nothing if it is already showing, shows it again if hidden, and
        // creates it on first use.
        @Override
        public void toponclick() {
            if (customDialog != null && customDialog.isShowing()) {

            } else if (customDialog != null && !customDialog.isShowing()) {
                customDialog.show();
            } else {

                customDialog = new AJVoiceDialog(SubmitBaseActivity.this, new AJVoiceDialog.voicecallback() {


                    @Override
                    public void messge(String messge, int code) {
                        toast.showText("" + messge);
                    }

                    @Override
                    public void complete(String filepath) {
                        Log.e("yung1", "  " + SubmitBaseActivity.this.filepath);
                        // The recorder hands back its own path, which replaces the activity's
                        // filepath before the pair is appended.
                        SubmitBaseActivity.this.filepath = filepath;
                        addpicbuff(TYPE_SOUND);
                    }
                });
                customDialog.show();

            }
        }

        @Override
        public void contentonclick() {
            selectVoice();
        }
    };


    Sup_Location.Location locationlisenner = new Sup_Location.Location() {
        @Override
        public void locationlistener(BDLocation location) {
            // Fixes without an address string are ignored, so lat, lon and the address keep their
            // earlier values.
            if (location.getAddrStr() == null) {

            } else {
                address = location.getAddrStr();
                lat = location.getLatitude();
                lon = location.getLongitude();
                textaddress.setText(Html.fromHtml("<u>" + address + "</u>"));
                // Post-increment: the first qualifying fix sees 0 < 1 and calls onLocation; later
                // fixes see 1 or more and skip it.
                if (isFirst++ < 1) {
                    onLocation();
                }
            }
        }
    };

    /**
     * Runs only when the strip's child count differs from the number of pairs. It walks the
     * children backwards, so removeViewAt does not shift indices still to be visited, and removes
     * each child whose tag path no longer appears in filelist.
     */
    private void rePerView() {

        int countperview = addpic.getChildCount();

        if (countperview != filelist.size() / 2) {
            for (int i = countperview - 1; i >= 0; i--) {
                String path = (String) addpic.getChildAt(i).getTag();
                boolean removeflag = true;
                for (int j = 0; j < filelist.size(); j++) {
                    String s = filelist.get(j);

                    if (s.equals(path)) {
                        removeflag = false;
                        break;
                    }

                }
                if (removeflag) {
                    addpic.removeViewAt(i);
                }

            }
            // An empty strip hides its container; addPerView shows it again on the next addition.
            if (addpic.getChildCount() == 0)
                ((View) addpic.getParent()).setVisibility(View.GONE);
        }

    }

    /**
     * The dialog is built once, so a message passed on later calls is not applied; the right
     * button finishes the activity and the left one only dismisses.
     */
    protected void showBackDialog(String content) {
        if (backdialog == null) {
            backdialog = new AJDialog(this, content, "取消", "确定", new OnDialogClick() {
                @Override
                public void right(View butt) {
                    finish();
                    backdialog.dismiss();


                }

                @Override
                public void left(View butt) {
                    backdialog.dismiss();
                }
            });
            backdialog.show();
        } else {
            backdialog.show();
        }
    }

    /***
     * 服务器回传数据的接口
     *
     * @param outdata
     * @param processorId
     */
    @Override
    protected void setData(AJOutData outdata, String processorId) {
        // Reached after request's callProcessor; a code of 0 means the record was saved.
        closeWait();
        if (outdata.getCode() == 0) {

            if (filelist.size() <= 0)
                toast.showText("" + outdata.getMessage());
            else {
                outdata.getFirstData();
                PahnAttachInfo obj = new PahnAttachInfo();
                // The info id of the returned AlarmObj links the attachments to the saved record.
                obj.setAlarmId(outdata.getData(AlarmObj.class).getInfoId());
                sau = new Sup_AttachUploade(SubmitBaseActivity.this, filelist, obj, progresslinsener);
                sau.startUpload();
            }
        } else {
            toast.showText("" + outdata.getMessage());
        }
    }


    /**
     * Feeds upload progress to the progress dialog. On completion it clears the list and text and
     * finishes; on any other status it shows the message and only dismisses, leaving the
     * attachments in place for another try.
     */
    Sup_AttachUploade.uploadProgressLinsener progresslinsener = new Sup_AttachUploade.uploadProgressLinsener() {

        @Override
        public void progress(int now, int fullsize) {

            spd.setProgress(now, fullsize);


        }

        @Override
        public void messge(int status, String messge) {
            if (status == RESULE_COMPLETE) {
                spd.dismiss();
                filelist.clear();
                content.setText("");
                finish();
            } else {
                toast.showText(messge);
                spd.dismiss();
            }
            toast.showText(messge);
        }
    };


    /**
     * Checks, in order, that there is something to send, that the network is up, and the total
     * size. Oversize only prompts, and confirming runs the same fill-and-send steps as the normal
     * branch. With attachments the screen stays open behind the progress dialog until the upload
     * listener finishes it; without them it finishes at once.
     */
    protected void request(UploadObj obj) {

        if (isEmpy()) {
            toast.showText("请添加信息后再发送");
            return;
        }
        if (!Util.isOnline(this)) { // callProcessor只会提示, 内容留在界面上, 不关闭
            toast.showText(getString(R.string.netWorkError));
            return;
        }
        // For example, two 3 MB files sum to 6,291,456 bytes, over the 5,242,880 limit, so the
        // confirm dialog appears.
        if (!checkSizeOk()) {

            dialog = new AJDialog(this, "附件大小超过5M,确定发送?", "放弃", "继续", new OnDialogClick() {
                @Override
                public void right(View butt) {
                    dialog.dismiss();

                    if (obj != null) {
                        obj.setAddress(textaddress.getText().toString());
                        obj.setLatitude(lat);
                        obj.setLongitude(lon);
                        obj.setTextInfo(content.getText().toString());
                        if (filelist.size() > 0)
                            obj.setHasAttachment(true);
                        else
                            obj.setHasAttachment(false);

                        getFileMD5(new File(filelist.get(0)));
                        AJInData indata = new AJInData(AndroidProcessorFactory.ProcessorId.上传信息.name(), obj);
                        callProcessor(indata);
                        if (filelist.size() <= 0) {
                            content.setText("");
                            finish();
                        } else {
                            if (spd == null) {
                                spd = new Sup_ProgressDia(SubmitBaseActivity.this, filelist.size() / 2, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (sau != null)
                                            sau.setCancleUpload();
                                        spd.dismiss();
                                    }
                                });
                            }
                            spd.show();
                        }


                    }

                }

                @Override
                public void left(View butt) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        } else {
            if (obj != null) {
                obj.setAddress(textaddress.getText().toString());
                obj.setLatitude(lat);
                obj.setLongitude(lon);
                obj.setTextInfo(content.getText().toString());
                if (filelist.size() > 0)
                    obj.setHasAttachment(true);
                else
                    obj.setHasAttachment(false);
                if (filelist.size() > 0)
                    getFileMD5(new File(filelist.get(0)));
                AJInData indata = new AJInData(AndroidProcessorFactory.ProcessorId.上传信息.name(), obj);
                callProcessor(indata);
                if (filelist.size() <= 0) {
                    content.setText("");
                    finish();
                } else {
                    if (spd == null) {
                        // Built once and then reused, with the file count taken as the number of
                        // pairs; its cancel button stops the uploader only if setData has already
                        // created one.
                        spd = new Sup_ProgressDia(SubmitBaseActivity.this, filelist.size() / 2, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (sau != null)
                                    sau.setCancleUpload();
                                spd.dismiss();
                            }
                        });
                    }
                    spd.show();
                }


            }
        }


    }


    /**
     * 获取指定文件的md5
     */


    public static String getFileMD5(File file) {
        // Returns null for anything that is not a regular file and for any read or digest error.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the value positive, and toString(16) drops leading zeros, so a digest
        // starting with byte 0x0a gives a string that begins with "a" and is shorter than 32
        // characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    /**
     * Sums file lengths over the odd indices only; File.length gives 0 for a missing file, so such
     * entries add nothing. Only a total strictly below the limit passes.
     */
    protected boolean checkSizeOk() {
        if (filelist.size() <= 0) {
            return true;
        } else {
            long size = 0;

            // filelist holds type/path pairs, so paths sit at the odd indices
            for (int i = 1; i < filelist.size(); i += 2) {
                File file = new File(filelist.get(i));
                size += file.length();
            }

            return FILESIZE > size;
        }


    }

    /**
     * Counts as empty only when there are no attachments and no text; either one alone is enough
     * to send.
     */
    protected boolean isEmpy() {
        return filelist.size() <= 0 && content.getText().length() <= 0;
    }
}
