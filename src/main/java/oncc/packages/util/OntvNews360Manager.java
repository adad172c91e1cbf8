/*
 * Sets the 360-degree video id and status on the articles held in an OntvNewsListDataHolder. For
 * each "yyyyMMdd,section name,section code" key it requests the 360 video list for that date and
 * section code, using the country mapped from the code. All requests run together, and each
 * response is parsed and written onto the matching articles in the holder's map. The listener
 * always gets null, because the only result is the change to those shared articles.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.common.SectionCodeMap;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OntvNews360Manager extends OntvNewsBaseManager<Void> {

    public OntvNews360Manager(OntvNewsListDataHolder ontvNewsListDataHolder) {
        super(ontvNewsListDataHolder);
    }


    @Override
    public void fetch(final OnCompleteListener<Void> listener) {
        // When 360 is turned off or there are no section keys, nothing is fetched, but the
        // listener is still called.
        if ( !AppUtils.isEnable360() || getSectionSet() == null || getSectionSet().isEmpty() ){
            notifyListener(listener);
            return;
        }

        List<Observable<String>> observableList = new ArrayList<>();
        for ( String sectionSet : getSectionSet() ){
            try{
                // Field 0 of the key is the date and field 2 is the section code; the name in
                // field 1 is not used here. A short key or a missing IP config throws, is caught,
                // and adds no request.
                String[] sectionSetArray = sectionSet.split(",");
                String yyyyMMdd = sectionSetArray[0];
                String sectionCode = sectionSetArray[2];
                String country = SectionCodeMap.getCountry(sectionCode);
                Observable<String> ob = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkArticle360Domain())
                        .create(API_NewsList_DateFolder.class)
                        .get360VideoList(country, yyyyMMdd, sectionCode)
                        .onErrorReturn(e -> "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                observableList.add(ob);
            }catch (Exception e){}
        }
        if ( !AppUtils.isValidList(observableList) ){
            notifyListener(listener);
            return;
        }

        new RxSubHandler().subscribe(observableList, new CusSubscriber<String[]>() {
            @Override
            public void onNext(String[] response) {
                if ( response == null ) return;
                for ( String json : response ){
                    try{
                        Video360List[] list = new Gson().fromJson(json, Video360List[].class);
                        if ( list == null || list.length <= 0 ) continue;
                        for ( Video360List data : list ){
                            if ( data == null || TextUtils.isEmpty(data.getArticleId()) ) continue;
                            String articleId = data.getArticleId();
                            // Only articles already in the holder's map are updated; ids in the
                            // response that are not in the list are ignored.
                            if ( getMap() == null || !getMap().containsKey(articleId)) continue;
                            getMap().get(articleId).set_360uuid(data.getFile360uuid());
                            getMap().get(articleId).setEnable360(data.getFile360status());
                        }
                    }catch (Exception e){}
                }
            }

            @Override
            public void onCompleted() {
                notifyListener(listener);
            }

            @Override
            public void tryOnError(Throwable error) {
                notifyListener(listener);
            }
        });
    }

}
