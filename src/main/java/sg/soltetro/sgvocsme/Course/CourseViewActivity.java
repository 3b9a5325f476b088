/*
 * Shows one course's name, description and logo, then either opens its content or downloads it for
 * offline use. The logo and the show-content button open CourseDetailsActivity with the saved
 * local URL when one exists, and otherwise with the course's launch URL. A download first asks the
 * API for the course's download URL, then fetches the file and writes it to disk. An AsyncTask
 * then extracts it into a hidden per-course folder under the external files directory. Finally the
 * local index.html is saved and opened. onResume re-checks for saved content, so the download
 * button disappears once a course is stored. The progress indicator stays up from the first
 * request until extraction ends or any step fails.
 */
package sg.soltetro.sgvocsme.Course;

import static sg.soltetro.sgvocsme.Utils.UnzipUtils.unzipEntry;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sg.soltetro.sgvocsme.Api.ApiClient;
import sg.soltetro.sgvocsme.Api.ApiInterface;
import sg.soltetro.sgvocsme.Api.FileDownloadService;
import sg.soltetro.sgvocsme.BaseActivity;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseBean;
import sg.soltetro.sgvocsme.Dashboard.Beans.CourseUrlBean;
import sg.soltetro.sgvocsme.LoginSplash.Beans.CateogryBean;
import sg.soltetro.sgvocsme.R;
import sg.soltetro.sgvocsme.Utils.UnzipUtils;

public class CourseViewActivity extends BaseActivity {
    ImageView ivCourse;
    TextView tvCourseName, tvDescription;
    Button btnDownload;
    Button btnShowContent;
    CourseBean courseBean;
    CateogryBean cateogryBean;
    CourseUrlBean courseUrlBean;
    public static final String TAG = "Download";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseview);
        init();
    }

    private void init() {
        backInit();
        // Both extras are serializable beans; ViewAllCourseActivity puts the course under "data"
        // and its category under "Content".
        courseBean = (CourseBean) getIntent().getSerializableExtra("data");
        cateogryBean = (CateogryBean) getIntent().getSerializableExtra("Content");
        ivCourse = findViewById(R.id.ivCourse);
        tvCourseName = findViewById(R.id.tvCourseName);
        tvDescription = findViewById(R.id.tvDescription);
        btnShowContent = findViewById(R.id.btnShowContent);
        btnDownload = findViewById(R.id.btnDownload);
        tvCourseName.setText(courseBean.getCoursename());
        tvDescription.setText(courseBean.getDesc());
        Glide.with(this).load(courseBean.getLogourl()).apply(new RequestOptions()
                .fitCenter()).into(ivCourse);
        // Identical to the show-content handler below; it also finishes this screen, so backing
        // out of the details screen skips this one.
        ivCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CourseViewActivity.this, CourseDetailsActivity.class);
                if (courseUrlBean != null) {
                    in.putExtra("data", courseUrlBean.getUrl());
                } else {
                    in.putExtra("data", courseBean.getLaunchurl());
                }
                // The landscape flag is sent only when the orientation is "L" in either case; a
                // null or empty value leaves the details screen in its default orientation.
                if (courseBean.getOrientation() != null &&
                        courseBean.getOrientation().length() > 0 &&
                        courseBean.getOrientation().equalsIgnoreCase("L")) {
                    in.putExtra("Content", "L");
                }
                startActivity(in);
                finish();
            }
        });
        btnShowContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CourseViewActivity.this, CourseDetailsActivity.class);
                if (courseUrlBean != null) {
                    in.putExtra("data", courseUrlBean.getUrl());
                } else {
                    in.putExtra("data", courseBean.getLaunchurl());
                }
                if (courseBean.getOrientation() != null &&
                        courseBean.getOrientation().length() > 0 &&
                        courseBean.getOrientation().equalsIgnoreCase("L")) {
                    in.putExtra("Content", "L");
                }

                startActivity(in);
                finish();
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCourseDownloadUrl(courseBean.getCourseid() + "");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from CourseDetailsActivity, so content
        // saved by UnZipTask is picked up here.
        checkForDownloadContent();
    }

    private void checkForDownloadContent() {
        // When this returns null, courseUrlBean stays null and both click handlers fall back to
        // the course's launch URL.
        courseUrlBean = getCourseContent(courseBean);
        if (courseUrlBean != null) {
            // The button is only ever hidden here, never shown again in this class.
            btnDownload.setVisibility(View.GONE);
        }
    }

    private void getCourseDownloadUrl(String cid) {
        // The progress indicator stays visible through the whole chain and is hidden on each
        // failure branch or in UnZipTask.onPostExecute.
        showProgress();
        Map<String, String> mapData = new HashMap<>();
        mapData.put("userSecurityKey", loginResp.getUdata().getUsersecuritykey());
        mapData.put("apiKey", "YOUR_API_KEY");
        mapData.put("cid", cid);
        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<CourseUrlBean> call = apiService.getDownloadCourseUrl(mapData);
        call.enqueue(new Callback<CourseUrlBean>() {
            @Override
            public void onResponse(Call<CourseUrlBean> call, Response<CourseUrlBean> response) {
                // The reply must both succeed at HTTP level and carry a status equal to "Success",
                // ignoring case; anything else is treated as a server error.
                if (response.isSuccessful() && response.body().getStatus().
                        equalsIgnoreCase("Success")) {
                    // The category is attached here so that the saved record later carries it
                    // along with the course.
                    response.body().setCateogryBean(cateogryBean);
                    downloadFile(response.body());
                } else {
                    hideProgress();
                    showServerError(getString(R.string.some_issue));
                }
            }

            @Override
            public void onFailure(Call<CourseUrlBean> call, Throwable t) {
                hideProgress();
                Log.e("something", "" + t.getMessage());
                Toast.makeText(CourseViewActivity.this, getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT).
                        show();
            }
        });
    }

    /**
     * The parameter shadows the courseUrlBean field; the field itself changes only when
     * checkForDownloadContent runs.
     */
    public void downloadFile(final CourseUrlBean courseUrlBean) {
        ApiClient.getCourseDownloadClient().create(FileDownloadService.class).
                downloadFileWithDynamicUrlAsync(courseUrlBean.getUrl()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    String file = writeResponseBodyToDisk(response.body(),
                            courseBean);
                    Log.d("Download", "file download was a success? " + file);
                    // The URL is swapped for the local file path only when writeResponseBodyToDisk
                    // returns a non-empty path, because UnZipTask reads the archive from
                    // cBean.getUrl().
                    if (file != null && file.length() > 0) {
                        courseUrlBean.setUrl(file);
                    }
                    // For course id 42 this gives <external files dir>/.42/ and the leading dot
                    // makes the folder hidden.
                    String destPath = getExternalFilesDir(null) + File.separator + "."
                            + courseBean.getCourseid() +
                            File.separator;
                    new UnZipTask(courseUrlBean, destPath).execute();
                } else {
                    Log.d("Download", "server contact failed");
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                Log.e("Download", "error");
            }
        });
    }

    private class UnZipTask extends AsyncTask<Void, Void, Boolean> {
        CourseUrlBean cBean;
        String destPath;

        public UnZipTask(CourseUrlBean cBean, String destPath) {
            this.cBean = cBean;
            this.destPath = destPath;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            File file = new File(cBean.getUrl());
            try (ZipFile zip = new ZipFile(file)) {
                // Extract every entry of the archive into destPath.
                Enumeration<? extends ZipEntry> enu = zip.entries();
                while (enu.hasMoreElements()) {
                    ZipEntry entry = enu.nextElement();
                    // Every entry is checked before any is written, so a single entry that escapes
                    // destPath throws and aborts extraction before the unzipEntry loop starts.
                    checkEntryInside(entry, destPath);
                }
                enu = zip.entries();
                while (enu.hasMoreElements()) {
                    ZipEntry entry = enu.nextElement();
                    unzipEntry(zip, entry, destPath);
                }
                // After the per-entry loop, UnzipUtils is also run over the same archive and
                // destination.
                new UnzipUtils(cBean.getUrl(), destPath).unzip();
            } catch (Exception e) {
                return false;
            }

            return true;
        }

        /**
         * Canonical paths resolve ".." segments and symlinks; with outputDir /x/.42, the entry
         * "../a" resolves to /x/a and throws. Appending the separator stops /x/.420/b from passing
         * as if it were inside /x/.42. An entry that resolves to the base folder itself is
         * allowed.
         */
        private void checkEntryInside(ZipEntry entry, String outputDir) throws IOException {
            String basePath = new File(outputDir).getCanonicalPath();
            String targetPath = new File(outputDir, entry.getName()).getCanonicalPath();
            if (!targetPath.equals(basePath)
                    && !targetPath.startsWith(basePath + File.separator)) {
                throw new IOException("Entry outside target folder: " + entry.getName());
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            hideProgress();
            if (!aBoolean) {
                showServerError(getString(R.string.some_issue));
                return;
            }
            String finalPath = "file:////" + getExternalFilesDir(null) + File.separator + "."
                    + courseBean.
                    getCourseid() +
                    File.separator + "index.html";
            cBean.setUrl(finalPath);
            cBean.setCourseBean(courseBean);
            cBean.setCateogryBean(cateogryBean);
            // The record is stored so that later checkForDownloadContent calls find it and hide
            // the download button.
            saveCourseContent(cBean);
            openCourseContent(cBean.getUrl());
        }
    }

    /**
     * Unlike the click handlers in init, this does not finish the activity, so returning from the
     * details screen triggers onResume here.
     */
    private void openCourseContent(String path) {
        Intent in = new Intent(CourseViewActivity.this, CourseDetailsActivity.class);
        in.putExtra("data", path);
        if (courseBean.getOrientation() != null &&
                courseBean.getOrientation().length() > 0 &&
                courseBean.getOrientation().equalsIgnoreCase("L")) {
            in.putExtra("Content", "L");
        }

        startActivity(in);
    }

}
