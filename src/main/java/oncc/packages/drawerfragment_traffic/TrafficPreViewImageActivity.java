/*
 * Shows a single traffic image full screen. The title, image path and "fts" value come from the
 * launching intent, and the path is loaded with "?t=" plus that value appended. The close button
 * finishes the activity with a fade.
 */
package oncc.packages.drawerfragment_traffic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.frontpage.AppTrackerActivity;

public class TrafficPreViewImageActivity extends AppTrackerActivity
{
    private ImageView preViewImg;
    private ImageView closeBtn;

    private TextView titleLabel;
    private String imgTitle;
    private String imgPath;
    private String _fts;
    private View previewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_image_preview);
        preViewImg = findViewById(R.id.preViewImg);
        closeBtn = findViewById(R.id.close_btn);
        titleLabel = findViewById(R.id.titleLabel);
        previewContainer = findViewById(R.id.previewContainer);

        imgTitle = getIntent().getStringExtra("imgTitle");
        imgPath = getIntent().getStringExtra("imgPath");
        this._fts = getIntent().getStringExtra("fts");
        titleLabel.setText(App.getInstance().getHtmlTextWithTranslate(imgTitle));

        // For example, path "a.jpg" with fts "123" loads "a.jpg?t=123"; R.drawable.empty is passed
        // as the placeholder.
        GlideLoader.loadThumbnail(preViewImg, imgPath + "?t=" + _fts, R.drawable.empty);

        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    @Override
    public void finish()
    {
        super.finish();
        // The fade is set right after super.finish() so it replaces the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
