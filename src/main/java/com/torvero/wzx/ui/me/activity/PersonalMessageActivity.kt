/*
 * Shows the signed-in user's profile from App.sApp.userBean and lets each row open a screen that
 * edits one value. initView fills the views once and attaches throttled click streams that launch
 * picker or editor activities with a request code. onActivityResult dispatches on that code to
 * either refresh a label or write the returned text back into the shared user bean. A picked
 * portrait is first downsampled by CompressBitmapSizePath, then re-encoded by CompressBitmap, and
 * uploaded on an IO thread, with the result delivered on the main thread.
 */
package com.torvero.wzx.ui.me.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.cytevia.just.activity.SelectPhotoDialogActivity
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.parseSex
import com.cytevia.just.utlis.kt.setTwoTextViewRight
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.account.SelectGenderActivity
import com.torvero.wzx.ui.account.SelectNameActivity
import com.torvero.wzx.ui.account.SelectSignatureActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class PersonalMessageActivity : BaseActivity() {

    /**
     * Request codes must stay distinct, because onActivityResult tells the returning screens apart
     * only by these values.
     */
    private val REQUEST_CODE_SELECT_PHOTO = 55
    private val REQUEST_CODE_SELECT_NAME = 56
    private val REQUEST_CODE_SELECT_GENDER = 57
    private val REQUEST_CODE_SELECT_SIGNATURE = 58
    private val REQUEST_CODE_SPECIAL_FIELD = 59
    private val REQUEST_CODE_SERVICE_PROMISE = 60
    private val REQUEST_CODE_SHARE_CONTENT = 61

    override fun setContentViewRes() = R.layout.activity_message_personal

    override fun initView() {
        super.initView()
        setTitle("个人信息")
        // When no user bean is loaded, nothing is filled in and no row gets a click handler, so
        // the screen stays inert.
        App.sApp.userBean?.let { userBean ->
            val ivPortrait = findViewById<View>(R.id.iv_portrait) as ImageViewJust
            ivPortrait
                    .setImageRound()
                    .setPlaceholderImage(R.mipmap.c38_touxiang)
                    .setFailureImage(R.mipmap.c38_touxiang)
                    .setImage(userBean.headPic)
            setTwoTextViewRight(R.id.ttv_name, userBean.nickName)
            setTwoTextViewRight(R.id.ttv_gender, parseSex(userBean.sex))
            setTwoTextViewRight(R.id.ttv_phone, userBean.phone)
            setTwoTextViewRight(R.id.tv_signature, "")
            // The member badge is shown only when the user type equals 2.
            visibility(R.id.tv_member, userBean.type==2)

            val layoutPortrait = findViewById<View>(R.id.layout_portrait)
            layoutPortrait.isEnabled = true
            // throttleFirst lets the first tap through and drops any tap within the next 500 ms,
            // so a double tap cannot launch two picker screens.
            RxView.clicks(layoutPortrait)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        startActivityForResult<SelectPhotoDialogActivity>(REQUEST_CODE_SELECT_PHOTO)
                    }
            val ttvName = findViewById<View>(R.id.ttv_name)
            ttvName.isEnabled = true
            RxView.clicks(ttvName)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        startActivityForResult<SelectNameActivity>(REQUEST_CODE_SELECT_NAME)
                    }
            val ttvGender = findViewById<View>(R.id.ttv_gender)
            ttvGender.isEnabled = true
            RxView.clicks(ttvGender)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        startActivityForResult<SelectGenderActivity>(REQUEST_CODE_SELECT_GENDER)
                    }
            val tvSignature = findViewById<View>(R.id.tv_signature)
            tvSignature.isEnabled = true
            RxView.clicks(tvSignature)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        startActivityForResult<SelectSignatureActivity>(REQUEST_CODE_SELECT_SIGNATURE)
                    }
            val ttvCertificate = findViewById<View>(R.id.ttv_certificate)
            ttvCertificate.isEnabled = true
            RxView.clicks(ttvCertificate)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // The certificate screen is started without a request code, so its outcome
                        // never reaches onActivityResult.
                        startActivity<CertificateActivity>()
                    }
            val ttvSpecialField = findViewById<View>(R.id.ttv_special_field)
            ttvSpecialField.isEnabled = true
            RxView.clicks(ttvSpecialField)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // The three GeneralEditorActivity launches differ only in type (4, 5 or
                        // 6), title, hint and prefilled text. The text is read from
                        // userBean.teacher at tap time, so it reflects any edit already stored by
                        // onActivityResult.
                        startActivityForResult<GeneralEditorActivity>(
                                REQUEST_CODE_SPECIAL_FIELD
                                , "type" to 4
                                , "title" to "擅长领域"
                                , "hint" to "请填写您的擅长领域"
                                , "text" to userBean.teacher.skillFiled)
                    }
            val ttvServicePromise = findViewById<View>(R.id.ttv_service_promise)
            ttvServicePromise.isEnabled = true
            RxView.clicks(ttvServicePromise)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        startActivityForResult<GeneralEditorActivity>(
                                REQUEST_CODE_SERVICE_PROMISE
                                , "type" to 5
                                , "title" to "服务承诺"
                                , "hint" to "请填写您的服务承诺"
                                , "text" to userBean.teacher.commitment)
                    }
            val ttvShareContent = findViewById<View>(R.id.ttv_share_content)
            ttvShareContent.isEnabled = true
            RxView.clicks(ttvShareContent)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        startActivityForResult<GeneralEditorActivity>(
                                REQUEST_CODE_SHARE_CONTENT
                                , "type" to 6
                                , "title" to "分享内容"
                                , "hint" to "请填写您的分享内容"
                                , "text" to userBean.teacher.shareContent)
                    }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every branch needs RESULT_OK and a non-null Intent, so a cancelled picker or editor
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_PHOTO && data != null) {
                val path = data.getStringExtra(SelectPhotoDialogActivity.PATH)
                // userIcon is created before the chain and handed to both the flatMap closure and
                // the final subscriber, so they share one holder across the IO and main threads.
                val userIcon = AtomicReference<String?>()
                userIcon.set("")
                // This cast throws ClassCastException unless this activity implements
                // RequestHelper.
                val helper = this as RequestHelper
                // If the file cannot be decoded, CompressBitmapSizePath yields null and the elvis
                // return leaves onActivityResult without uploading. The same happens for any
                // result branch below it, though only one request code can match.
                HttpManager.uploadVideo(CompressBitmap(CompressBitmapSizePath(path) ?: return), 7)
                        .flatMap(PersonalMessageActivityOnActivityResultClosure(userIcon))
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(PersonalMessageActivityOnActivityResultInlinedRequestSucceedClosure(helper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PersonalMessageActivityOnActivityResultInlinedRequestSucceedClosure2(helper, helper, this, userIcon, path))
            }
            if (requestCode == REQUEST_CODE_SELECT_NAME && data != null) {
                setTwoTextViewRight(R.id.ttv_name, data.getStringExtra("name"))
            }
            if (requestCode == REQUEST_CODE_SELECT_GENDER && data != null) {
                // If the gender extra is missing, the label shows parseSex(1).
                setTwoTextViewRight(R.id.ttv_gender, parseSex(data.getIntExtra("gender", 1)))
            }
            if (requestCode == REQUEST_CODE_SELECT_SIGNATURE && data != null) {
                setTwoTextViewRight(R.id.tv_signature, "")
            }
            if (requestCode == REQUEST_CODE_SPECIAL_FIELD && data != null) {
                // Only the in-memory bean is updated here and no view is redrawn. The !! throws if
                // App.sApp.userBean has become null since initView.
                App.sApp.userBean!!.teacher.skillFiled = data.getStringExtra("content")
            }
            if (requestCode == REQUEST_CODE_SERVICE_PROMISE && data != null) {
                App.sApp.userBean!!.teacher.commitment = data.getStringExtra("content")
            }
            if (requestCode == REQUEST_CODE_SHARE_CONTENT && data != null) {
                App.sApp.userBean!!.teacher.shareContent = data.getStringExtra("content")
            }
        }
    }

    // Decodes the image downsampled so that its larger side is about 100 px
    fun CompressBitmapSizePath(imagePath: String): Bitmap? {
        var options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
        // no pixels. The flag is cleared before the real decode.
        BitmapFactory.decodeFile(imagePath, options)
        options.inJustDecodeBounds = false
        var w = options.outWidth
        var h = options.outHeight
        var ww = 100
        var hh = 100
        // The sample size is based on the larger ratio. For a 4000x3000 image, 4000/100 = 40 and
        // 3000/100 = 30, so size is 40. An image under 100 px on both sides gives 0, which the
        // decoder treats as no downsampling.
        val size = Math.max(w / ww, h / hh)
        options.inSampleSize = size
        // This returns null when the file cannot be decoded, and the caller relies on that null.
        val bitmap = BitmapFactory.decodeFile(imagePath, options)
        return bitmap
    }


    // Re-encodes as JPEG, lowering the quality until the data is at most 100 KB
    fun CompressBitmap(image: Bitmap): Bitmap {
        var baos = ByteArrayOutputStream()
        // The first pass always encodes at quality 100, so an image already small enough is not
        // recompressed at a lower quality.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        var options = 100
        // The size is in whole KB from integer division, and quality drops by 10 per pass but
        // never below 10. Example: 250 KB at 100, then 130 KB at 90, then 95 KB at 80, so the loop
        // stops at 80. An image still too large at quality 10 is kept as it is.
        while (baos.toByteArray().size / 1024 > 100 && options > 10) {
            // reset empties the stream before each re-encode. Without it, the JPEG bytes would be
            // appended to the previous attempt.
            baos.reset()
            options -= 10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)
        }
        var isBm = ByteArrayInputStream(baos.toByteArray())
        // The returned bitmap is decoded from the JPEG bytes, so it keeps the input's pixel size
        // and only carries the compression loss.
        var bitmap = BitmapFactory.decodeStream(isBm)
        return bitmap
    }
}
