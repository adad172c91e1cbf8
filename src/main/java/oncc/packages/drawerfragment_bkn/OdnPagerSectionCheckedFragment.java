/*
 * Fetches the Odn hidden sections before showing the Odn pager. Once the view is created, it shows
 * a loading view and chains two requests: the publish date file, then the hidden section file for
 * that date, whose psCode values become a list. Whether the chain succeeds or fails after its
 * retries, the loading view is hidden and an OdnPagerFragment is placed in odnPagerRoot with the
 * list under "hiddenSectionList". On failure that list is empty. sub holds the running request and
 * is cancelled when the view is destroyed or a new download starts.
 */
package oncc.packages.drawerfragment_bkn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.http_request.ObservableRetryDelay;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.odn.OdnHiddenSection;
import oncc.packages.jsondata.odn.OdnPubDate;
import oncc.packages.retrofit_api.API_Odn_News_List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OdnPagerSectionCheckedFragment extends Fragment {

    private RelativeLayout odnPagerRoot = null;
    private View nowLoading = null;
    /**
     * The request chain in progress. It is unsubscribed before each new download and in
     * onDestroyView, so results do not arrive after the view is gone.
     */
    private Subscription sub = null;
    /**
     * Replaced only when it is missing or not added, so a later result does not swap out a pager
     * that is already showing.
     */
    private Fragment childFragment = null;

    public OdnPagerSectionCheckedFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v;
        v = inflater.inflate(R.layout.fragment_odn_pager, container, false);
        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearSub();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        odnPagerRoot = view.findViewById(R.id.odnPagerRoot);
        nowLoading = view.findViewById(R.id.nowLoading);

        downloadCheckFile();

    }

    private void clearSub() {
        if (sub != null) sub.unsubscribe();
        sub = null;
    }

    private void downloadCheckFile() {

        clearSub();
        nowLoading.setVisibility(View.VISIBLE);

        // Both requests and the JSON parsing run on the io scheduler. Only the subscriber runs on
        // the main thread.
        final Scheduler newsScheduler = Schedulers.io();
        sub = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOdnListJsDomain())
                .create(API_Odn_News_List.class).getPubDate()
                .subscribeOn(newsScheduler)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String jsonPubDate) {
                        //Reads sdate from the pub date json and requests the hidden sections of that date
                        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOdnListJsDomain())
                                .create(API_Odn_News_List.class).getHiddenSection(new Gson().fromJson(jsonPubDate, OdnPubDate.class).getSdate());
                    }
                })
                .flatMap(new Func1<String, Observable<ArrayList<String>>>() {
                    @Override
                    public Observable<ArrayList<String>> call(String json) {

                        ArrayList<String> hiddenDateList = new ArrayList<>();
                        OdnHiddenSection hiddenSection = new Gson().fromJson(json, OdnHiddenSection.class);
                        for(OdnHiddenSection.HiddenDate date : hiddenSection.getHiddenDates()) {
                            hiddenDateList.add(date.getPsCode());
                        }

                        return rx.Observable.just(hiddenDateList);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new ObservableRetryDelay(BasicConfigIns.getConfig().getNewsConfig().getLoadOdnApiRetryLimit(), 1_000))
                .subscribe(new Subscriber<ArrayList<String>>(){

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // A failure is treated as having no hidden sections, so the pager keeps
                        // every section of the menu.
                        onDataComplete(new ArrayList<String>());
                    }

                    @Override
                    public void onNext(ArrayList<String> data) {
                        onDataComplete(data);
                    }

                });

    }

    private void onDataComplete(ArrayList<String> data)
    {
        if(nowLoading != null) nowLoading.setVisibility(View.GONE);
        updateFragment(data);
    }

    private void updateFragment(ArrayList<String> data)
    {
        // The fragment's own arguments are reused, so the hidden list is added to them and passed
        // on with every other argument.
        Bundle bundle = getArguments();
        if(bundle == null) bundle = new Bundle();
        bundle.putStringArrayList("hiddenSectionList", data);

        if(childFragment == null || !childFragment.isAdded()) {

            try {
                childFragment = new OdnPagerFragment();
                childFragment.setArguments(bundle);
                // Exceptions are swallowed. A result arriving after state is saved is still committed.
                getChildFragmentManager().beginTransaction().replace(odnPagerRoot.getId(), childFragment).commitAllowingStateLoss();
            }catch (Exception e){}

        }

    }

}
