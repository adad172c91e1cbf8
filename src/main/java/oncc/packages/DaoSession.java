/*
 * Holds one working DAO for each entity type, for a single session. The constructor copies each
 * DAO's configuration from the map DaoMaster built, gives each copy an identity scope of the
 * requested type, builds the DAO on that copy and registers it under its entity class. The generic
 * calls in the base class use that registration to find the DAO for a given object. The getters
 * return these instances, which live as long as the session.
 */
package oncc.packages;

import java.util.Map;

import oncc.packages.jsondata.Traffic.FilterGroupData;
import oncc.packages.jsondata.Traffic.TrafficConditionsData;
import oncc.packages.jsondata.TopTenNewsData.TopTenListData;
import oncc.packages.jsondata.collection.CollectionData;
import oncc.packages.jsondata.content.DimData;
import oncc.packages.jsondata.content.EmojiData;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newsrelated.RelatedArticle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configurations, each carrying this session's
     * identity scope.
     */
    private final DaoConfig collectionDataDaoConfig;
    private final DaoConfig dimDataDaoConfig;
    private final DaoConfig emojiDataDaoConfig;
    private final DaoConfig filterGroupDataDaoConfig;
    private final DaoConfig newsListDataDaoConfig;
    private final DaoConfig relatedArticleDaoConfig;
    private final DaoConfig topTenListDataDaoConfig;
    private final DaoConfig trafficConditionsDataDaoConfig;

    private final CollectionDataDao collectionDataDao;
    private final DimDataDao dimDataDao;
    private final EmojiDataDao emojiDataDao;
    private final FilterGroupDataDao filterGroupDataDao;
    private final NewsListDataDao newsListDataDao;
    private final RelatedArticleDao relatedArticleDao;
    private final TopTenListDataDao topTenListDataDao;
    private final TrafficConditionsDataDao trafficConditionsDataDao;

    /**
     * Each DAO class must have an entry in daoConfigMap; if one is missing, get returns null and
     * the clone call throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session, so the
        // master's shared configuration and other sessions are not affected.
        collectionDataDaoConfig = daoConfigMap.get(CollectionDataDao.class).clone();
        collectionDataDaoConfig.initIdentityScope(type);

        dimDataDaoConfig = daoConfigMap.get(DimDataDao.class).clone();
        dimDataDaoConfig.initIdentityScope(type);

        emojiDataDaoConfig = daoConfigMap.get(EmojiDataDao.class).clone();
        emojiDataDaoConfig.initIdentityScope(type);

        filterGroupDataDaoConfig = daoConfigMap.get(FilterGroupDataDao.class).clone();
        filterGroupDataDaoConfig.initIdentityScope(type);

        newsListDataDaoConfig = daoConfigMap.get(NewsListDataDao.class).clone();
        newsListDataDaoConfig.initIdentityScope(type);

        relatedArticleDaoConfig = daoConfigMap.get(RelatedArticleDao.class).clone();
        relatedArticleDaoConfig.initIdentityScope(type);

        topTenListDataDaoConfig = daoConfigMap.get(TopTenListDataDao.class).clone();
        topTenListDataDaoConfig.initIdentityScope(type);

        trafficConditionsDataDaoConfig = daoConfigMap.get(TrafficConditionsDataDao.class).clone();
        trafficConditionsDataDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // takes its scope from the config it receives. Passing this links each DAO to the session
        // that owns it.
        collectionDataDao = new CollectionDataDao(collectionDataDaoConfig, this);
        dimDataDao = new DimDataDao(dimDataDaoConfig, this);
        emojiDataDao = new EmojiDataDao(emojiDataDaoConfig, this);
        filterGroupDataDao = new FilterGroupDataDao(filterGroupDataDaoConfig, this);
        newsListDataDao = new NewsListDataDao(newsListDataDaoConfig, this);
        relatedArticleDao = new RelatedArticleDao(relatedArticleDaoConfig, this);
        topTenListDataDao = new TopTenListDataDao(topTenListDataDaoConfig, this);
        trafficConditionsDataDao = new TrafficConditionsDataDao(trafficConditionsDataDaoConfig, this);

        // Each DAO is keyed by its entity class, which is how generic session methods such as
        // insert or load find the right DAO for an object.
        registerDao(CollectionData.class, collectionDataDao);
        registerDao(DimData.class, dimDataDao);
        registerDao(EmojiData.class, emojiDataDao);
        registerDao(FilterGroupData.class, filterGroupDataDao);
        registerDao(NewsListData.class, newsListDataDao);
        registerDao(RelatedArticle.class, relatedArticleDao);
        registerDao(TopTenListData.class, topTenListDataDao);
        registerDao(TrafficConditionsData.class, trafficConditionsDataDao);
    }
    
    /**
     * Each call returns the same instance for the life of the session.
     */
    public CollectionDataDao getCollectionDataDao() {
        return collectionDataDao;
    }

    public DimDataDao getDimDataDao() {
        return dimDataDao;
    }

    public EmojiDataDao getEmojiDataDao() {
        return emojiDataDao;
    }

    public FilterGroupDataDao getFilterGroupDataDao() {
        return filterGroupDataDao;
    }

    public NewsListDataDao getNewsListDataDao() {
        return newsListDataDao;
    }

    public RelatedArticleDao getRelatedArticleDao() {
        return relatedArticleDao;
    }

    public TopTenListDataDao getTopTenListDataDao() {
        return topTenListDataDao;
    }

    public TrafficConditionsDataDao getTrafficConditionsDataDao() {
        return trafficConditionsDataDao;
    }

}
