/*
 * Publishes a new thread or a reply from WriteActivity on a worker thread, first uploading the
 * attached picture when the model has no picture id yet. Pictures over 1 MB may go through a
 * resumable chunked upload whose progress is stored per md5 via DatabaseService and finished by a
 * finupload request; smaller ones go up in one request. The post request is then built from the
 * model type. The background step leaves its outcome in the request, response and uploadResult
 * fields, and onPostExecute reads them on the UI thread, while cancel can stop both the uploader
 * and the request.
 */
package com.baidu.tiebasdk.write;

import android.app.Activity;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.ChunkResult;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.data.InfoData;
import com.baidu.tiebasdk.data.PostResult;
import com.baidu.tiebasdk.data.UploadRecord;
import com.baidu.tiebasdk.data.VcodeInfo;
import com.baidu.tiebasdk.model.WriteModel;
import com.baidu.tiebasdk.util.ChunkUploadTask;
import com.baidu.tiebasdk.util.DatabaseService;
import com.baidu.tiebasdk.util.HttpRequest;
import com.baidu.tiebasdk.util.ImageFileUtil;
import com.baidu.tiebasdk.util.Md5Util;
import com.baidu.tiebasdk.util.TiebaLog;

import java.io.File;

import org.json.JSONObject;

final class PostThreadTask extends BdAsyncTask<Object, Object, String>
{
    private WriteActivity activity;
    private WriteModel model;
    private HttpRequest request;
    private String response;
    private ChunkResult uploadResult;
    private ChunkUploadTask chunkUploader;
    /**
     * Written by cancel and read by the worker in submitPost, hence volatile.
     */
    private volatile boolean cancelled;

    @Override
    protected final String doInBackground(Object[] params)
    {
        return submitPost();
    }

    @Override
    protected final void onPostExecute(String result)
    {
        activity.closeLoadingDialog();
        activity.mPostThreadTask = null;

        // A failed chunk upload is checked first, because the request may still point at the plain
        // upload request in that case; only then is the request outcome used, and finally a
        // message returned from the background step.
        if (uploadResult != null && !uploadResult.isSuccess())
        {
            handleError(uploadResult.getErrorCode(), uploadResult.getErrorMsg());
        }
        else if (request != null)
        {
            if (request.isSuccess())
            {
                // A successful post makes the stored draft obsolete.
                DatabaseService.deleteDraft(activity.mModel);

                PostResult postResult = new PostResult();
                postResult.parse(response);

                // A non-empty message from the server is shown in place of the default success
                // text.
                if (postResult.getErrorMsg() != null && postResult.getErrorMsg().length() > 0)
                {
                	activity.showToast(postResult.getErrorMsg());
                }
                else
                {
                    SdkManager.getInstance();
                    activity.showToast(SdkManager.getApp().getString(TiebaSDK.getStringIdByName(activity, "send_success")));
                }
                
                // Every type except 4 reports RESULT_OK to the caller.
                if(model.getType() != 4)
                {
                    activity.setResult(Activity.RESULT_OK);
                }
                SdkManager.getInstance().getExtManager().sendPostThreadBroadcast(activity.mModel.getForumName());
                activity.finish();
            }
            else
            {
                handleError(request.getErrorCode(), request.getErrorMsg());
            }
        }
        else if (result != null)
        {
            activity.showToast(result);
        }

        super.onPostExecute(result);
    }

    public PostThreadTask(WriteActivity activity, WriteModel model)
    {
        super();

        this.request = null;
        this.response = null;
        this.uploadResult = null;
        this.chunkUploader = null;
        this.cancelled = false;

        this.activity = activity;
        this.model = model;
    }

    /**
     * Runs on the worker thread. It returns a message when the picture upload throws, else null;
     * the outcome is otherwise read later from request, uploadResult and the response field.
     */
    private String submitPost()
    {
        if (activity.mBitmap != null && model.getBitmapId() == null)
        {
            TiebaLog.d("PostThreadTask", "doInBackground", "start upload image");

            try
            {
                // This local variable hides the response field, so the upload replies never reach
                // the field that onPostExecute and handleError parse.
                String response;
                File file = ImageFileUtil.getTempImageFile("tieba_resized_image_sdk");

        	    request = new HttpRequest(Config.SERVER_ADDRESS + "c/c/img/upload");

        	    // Chunking needs a file over 1 MB, plus either chunk upload turned on in Config,
        	    // an unknown net type, or net type "2".
        	    if (file.length() > 1024 * 1024 && (Config.getImgChunkUploadEnable() != 0 || request.getNetType() == null || request.getNetType().equals("2")))
        	    {
        	        TiebaLog.d("PostThreadTask", "doInBackground", "image size is more than 100K");

        	        String readFileAsString = ImageFileUtil.readFileAsString(file);
                    String md5 = Md5Util.md5(readFileAsString);
                    // A stored record for the same md5 lets a repeated attempt continue from its
                    // uploaded chunk count; without one, a fresh record starts at zero chunks.
                    UploadRecord uploadData = DatabaseService.getUploadRecord(md5);

                    if (uploadData == null)
                    {
                        TiebaLog.d("PostThreadTask", "doInBackground", "upload data is null");

                        uploadData = new UploadRecord();
                        uploadData.setMd5(md5);
                        uploadData.setUploadedChunks(0);
                        uploadData.setFileSize(file.length());
                    }

                    chunkUploader = new ChunkUploadTask("tieba_resized_image_sdk", uploadData, Config.SERVER_ADDRESS + "c/c/img/chunkupload");
                    uploadResult = chunkUploader.upload();

                    // Returning here leaves uploadResult failed, which onPostExecute handles
                    // before looking at the request.
                    if (!uploadResult.isSuccess())
                    {
                        return null;
                    }

                    request = new HttpRequest(Config.SERVER_ADDRESS + "c/c/img/finupload");
                    request.addParam("md5", uploadData.getMd5());
                    request.addParam("pic_type", String.valueOf(activity.mModel.getPicType()));

                    response = request.post();

                    if (response == null || !request.isSuccess())
                    {
                        // all chunks are on the server, only the final request has to be repeated
                        long fileSize = uploadData.getFileSize();
                        // Ceiling division by 1 MB: a file of 2621440 bytes gives 2 with a
                        // remainder, so 3 chunks are recorded.
                        int chunkCount = (int)(fileSize % (1024 * 1024) == 0 ? (fileSize / (1024 * 1024)) : (fileSize / (1024 * 1024) + 1));

                        uploadData.setUploadedChunks(chunkCount);
                        DatabaseService.saveUploadRecord(uploadData);
                        return null;
                    }
                    else
                    {
                        // Once finupload succeeds, the record for this md5 is removed.
                        DatabaseService.deleteUploadRecord(md5);
                    }
        	    }
        	    else
        	    {
        	        TiebaLog.d("PostThreadTask", "doInBackground", "image size is less than 100K");

        	        request.addParam("pic_type", String.valueOf(activity.mModel.getPicType()));

        	        response = request.uploadFile("tieba_resized_image_sdk");

        	        if (!request.isSuccess())
        	        {
        	            return null;
        	        }
        	    }

                // Both branches leave a JSON reply whose "info" object describes the picture;
                // storing it as the bitmap id makes the check at the top skip the upload when the
                // post is sent again, such as after a vcode.
                JSONObject json = new JSONObject(response);
                InfoData bitmap = new InfoData();
                bitmap.parserJson(json.optJSONObject("info"));
                model.setBitmapId(bitmap);
            }
            catch (Exception e)
            {
                // An exception here stops the post, and its message is shown to the user.
                TiebaLog.e(getClass().getName(), "doInBackground", e.getMessage());
                // Clearing request makes onPostExecute skip the request branch and show the
                // returned text.
                request = null;
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        // After cancel the post is never sent, even when the picture upload finished.
        if (!cancelled)
        {
            request = new HttpRequest();
            request.addParam("anonymous", "0");
            request.addParam("fid", model.getForumId());
            
            if(model.getType() != 3)
            {
                request.addParam("kw", model.getForumName());
            }

            String content = "";

            if (model.getBitmapId() != null && model.getBitmapId().getPic_id() != null && model.getBitmapId().getPic_id().length() > 0)
            {
                // The picture is embedded in the content as a marker with id, width and height,
                // for example "#(pic,ID,640,480)".
                content = String.format("#(pic,%s,%d,%d)", model.getBitmapId().getPic_id(), model.getBitmapId().getWidth(), model.getBitmapId().getHeight());
            }

            request.addParam("content", model.getContent() + content);

            if (model.getVcode() != null && model.getVcode().length() > 0)
            {
                request.addParam("vcode", model.getVcode());
            }

            // vcode_tag is sent only while the crash count is 0, 1 or 2.
            if (SdkManager.getInstance().getNewVcodeCrashCount() < 3)
            {
                request.addParam("vcode_tag", "11");
            }

            request.setNeedSign(true);

            // Types 0 and 3 create a thread, any other type adds a post to thread tid; type 2 also
            // sends the quoted floor and floor number.
            if (model.getType() != 0 && model.getType() != 3)
            {
                request.setUrl(Config.SERVER_ADDRESS + "c/c/post/add");
                request.addParam("tid", model.getThreadId());
                request.addParam("is_ad", activity.getIntent().getBooleanExtra("is_ad", false) ? "1" : "0");

                if (model.getType() == 2)
                {
                    request.addParam("quote_id", String.valueOf(model.getFloor()));
                    request.addParam("floor_num", String.valueOf(model.getFloorNum()));
                }
            }
            else
            {
                request.setUrl(Config.SERVER_ADDRESS + "c/c/thread/add");

                if (model.getType() == 0)
                {
                    request.addParam("title", model.getTitle());
                }
                else
                {
                    // Type 3 sends no title and no kw, only these thread_type and st_type values.
                    request.addParam("thread_type", "7");
                    request.addParam("st_type", "tb_suishoufa");
                }
            }

            response = request.post();
        }

        return null;
    }
    
    @Override
    public final void cancel()
    {
        // The activity is detached and its dialog closed right away instead of waiting for
        // onPostExecute.
        activity.mPostThreadTask = null;
        activity.closeLoadingDialog();
        cancelled = true;     
        // Both in-flight transfers are cancelled, so a blocking post or chunk upload on the worker
        // can stop early.
        if (request != null)
        {
            request.cancel();
        }
        if (chunkUploader != null)
        {
            chunkUploader.cancel();
        }
        super.cancel(true);
    }
    
    private void handleError(int errorCode, String errorMsg)
    {
        // Codes 5 and 6 ask for a verification code; its url and md5 come from parsing the
        // response field, and without a url the error text is shown.
        if (errorCode == 5 || errorCode == 6)
        {
            VcodeInfo vcodeInfo = new VcodeInfo();
            vcodeInfo.parse(response);

            if (vcodeInfo.getVcodeUrl() != null)
            {
                activity.mModel.setVcodeMD5(vcodeInfo.getVcodeMd5());
                activity.mModel.setVcodeUrl(vcodeInfo.getVcodeUrl());
                
                // Vcode type "4" opens NewVcodeActivity and any other type opens VcodeActivity,
                // both with request code 12006 and the same is_ad flag as the post.
                if (vcodeInfo.getVcodeType().equals("4"))
                {
                    NewVcodeActivity.startActivityForResult(activity, activity.mModel, activity.getIntent().getBooleanExtra("is_ad", false), 12006);
                }
                else
                {
                    VcodeActivity.startActivityForResult(activity, activity.mModel, activity.getIntent().getBooleanExtra("is_ad", false), 12006);
                }
            }
            else
            {
            	activity.showToast(errorMsg);
            }
        }
        else
        {
        	activity.showToast(errorMsg);
        }
    }
}
