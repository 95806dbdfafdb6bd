/*
 * Holds one DAO per entity for a single unit of work on a shared database. The constructor copies
 * each DAO's configuration from the master map and gives the copy its own identity scope of the
 * requested type. It then builds each DAO on that copy with this session as its owner and
 * registers it by entity class, so the generic session methods can find it. Entities that keep a
 * session reference, such as Order through __setDaoSession, use it to resolve their relations.
 * clear empties every cache and leaves the database unchanged.
 */
package lu.fenvedex.order.proposal.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master configurations; each carries this session's own identity
     * scope, which clear empties.
     */
    private final DaoConfig clientDaoConfig;
    private final DaoConfig clientHTMLDaoConfig;
    private final DaoConfig articleDaoConfig;
    private final DaoConfig articlePriceDaoConfig;
    private final DaoConfig articlePackagingDaoConfig;
    private final DaoConfig saleDaoConfig;
    private final DaoConfig oleArticleDaoConfig;
    private final DaoConfig orderItemDaoConfig;
    private final DaoConfig orderPaymentDaoConfig;
    private final DaoConfig orderDaoConfig;

    /**
     * Built once in the constructor and returned by the getters, so every caller of this session
     * shares the same DAO instances and caches.
     */
    private final ClientDao clientDao;
    private final ClientHTMLDao clientHTMLDao;
    private final ArticleDao articleDao;
    private final ArticlePriceDao articlePriceDao;
    private final ArticlePackagingDao articlePackagingDao;
    private final SaleDao saleDao;
    private final OleArticleDao oleArticleDao;
    private final OrderItemDao orderItemDao;
    private final OrderPaymentDao orderPaymentDao;
    private final OrderDao orderDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session; initializing the scope on the
        // shared master config would let separate sessions share cached entities. If the DAO class
        // is missing from the map, get returns null and the chained clone throws, so the map must
        // hold every class that DaoMaster registers.
        clientDaoConfig = daoConfigMap.get(ClientDao.class).clone();
        clientDaoConfig.initIdentityScope(type);

        clientHTMLDaoConfig = daoConfigMap.get(ClientHTMLDao.class).clone();
        clientHTMLDaoConfig.initIdentityScope(type);

        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);

        articlePriceDaoConfig = daoConfigMap.get(ArticlePriceDao.class).clone();
        articlePriceDaoConfig.initIdentityScope(type);

        articlePackagingDaoConfig = daoConfigMap.get(ArticlePackagingDao.class).clone();
        articlePackagingDaoConfig.initIdentityScope(type);

        saleDaoConfig = daoConfigMap.get(SaleDao.class).clone();
        saleDaoConfig.initIdentityScope(type);

        oleArticleDaoConfig = daoConfigMap.get(OleArticleDao.class).clone();
        oleArticleDaoConfig.initIdentityScope(type);

        orderItemDaoConfig = daoConfigMap.get(OrderItemDao.class).clone();
        orderItemDaoConfig.initIdentityScope(type);

        orderPaymentDaoConfig = daoConfigMap.get(OrderPaymentDao.class).clone();
        orderPaymentDaoConfig.initIdentityScope(type);

        orderDaoConfig = daoConfigMap.get(OrderDao.class).clone();
        orderDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs are cloned and scoped, because each DAO keeps
        // the config it is given.
        clientDao = new ClientDao(clientDaoConfig, this);
        clientHTMLDao = new ClientHTMLDao(clientHTMLDaoConfig, this);
        articleDao = new ArticleDao(articleDaoConfig, this);
        articlePriceDao = new ArticlePriceDao(articlePriceDaoConfig, this);
        articlePackagingDao = new ArticlePackagingDao(articlePackagingDaoConfig, this);
        saleDao = new SaleDao(saleDaoConfig, this);
        oleArticleDao = new OleArticleDao(oleArticleDaoConfig, this);
        orderItemDao = new OrderItemDao(orderItemDaoConfig, this);
        orderPaymentDao = new OrderPaymentDao(orderPaymentDaoConfig, this);
        orderDao = new OrderDao(orderDaoConfig, this);

        // The keys are entity classes, so generic session calls such as insert(entity) pick the
        // DAO from the object's class.
        registerDao(Client.class, clientDao);
        registerDao(ClientHTML.class, clientHTMLDao);
        registerDao(Article.class, articleDao);
        registerDao(ArticlePrice.class, articlePriceDao);
        registerDao(ArticlePackaging.class, articlePackagingDao);
        registerDao(Sale.class, saleDao);
        registerDao(OleArticle.class, oleArticleDao);
        registerDao(OrderItem.class, orderItemDao);
        registerDao(OrderPayment.class, orderPaymentDao);
        registerDao(Order.class, orderDao);
    }
    
    public void clear() {
        // Only the in-memory caches are dropped. The next load of any row reads it from the
        // database and yields a new object, while objects already handed out stay as they are.
        clientDaoConfig.getIdentityScope().clear();
        clientHTMLDaoConfig.getIdentityScope().clear();
        articleDaoConfig.getIdentityScope().clear();
        articlePriceDaoConfig.getIdentityScope().clear();
        articlePackagingDaoConfig.getIdentityScope().clear();
        saleDaoConfig.getIdentityScope().clear();
        oleArticleDaoConfig.getIdentityScope().clear();
        orderItemDaoConfig.getIdentityScope().clear();
        orderPaymentDaoConfig.getIdentityScope().clear();
        orderDaoConfig.getIdentityScope().clear();
    }

    public ClientDao getClientDao() {
        return clientDao;
    }

    public ClientHTMLDao getClientHTMLDao() {
        return clientHTMLDao;
    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public ArticlePriceDao getArticlePriceDao() {
        return articlePriceDao;
    }

    public ArticlePackagingDao getArticlePackagingDao() {
        return articlePackagingDao;
    }

    public SaleDao getSaleDao() {
        return saleDao;
    }

    public OleArticleDao getOleArticleDao() {
        return oleArticleDao;
    }

    public OrderItemDao getOrderItemDao() {
        return orderItemDao;
    }

    public OrderPaymentDao getOrderPaymentDao() {
        return orderPaymentDao;
    }

    public OrderDao getOrderDao() {
        return orderDao;
    }

}
