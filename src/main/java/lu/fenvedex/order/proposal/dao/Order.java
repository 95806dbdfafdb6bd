/*
 * Order entity holding its client, its item lines and its payments, together with money totals
 * computed from them. Plain fields mirror table columns. The client, item list and payment list
 * are loaded lazily through the attached DaoSession and cached: the client is checked against
 * client__resolvedKey, and the reset methods clear the lists. getTotalOrder sums VAT per tax code
 * plus each line's total, getRestTotal subtracts payments from that, and getEscompteAmount builds
 * its figure from net prices and the same VAT grouping. The relation getters, delete, update and
 * refresh throw DaoException while no session is attached.
 */
package lu.fenvedex.order.proposal.dao;

import com.google.gson.Gson;

import de.greenrobot.dao.DaoException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lu.fenvedex.order.proposal.helper.ZebraPrinter;
import lu.fenvedex.order.proposal.json.ArticleData;

public class Order {

    private Long id;
    private String uuid;
    /**
     * Primitive, so an order always holds some client id, which is why setClient rejects null.
     */
    private long clientID;
    private java.util.Date date;
    private java.util.Date dateSupply;
    private String headerText;
    private String source;
    private String data;
    private String documentType;
    private Boolean validated;
    private String signatureBase64;
    /**
     * Id of the client currently held in the client field; when it differs from clientID,
     * getClient loads again.
     */
    private Long client__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OrderDao myDao;

    private Client client;
    private List<OrderItem> orderItemList;
    private List<OrderPayment> orderPaymentList;

    public Order() {
    }

    public Order(Long id) {
        this.id = id;
    }

    public Order(Long id, String uuid, long clientID, java.util.Date date, java.util.Date dateSupply, String headerText, String source, String data, String documentType, Boolean validated, String signatureBase64) {
        this.id = id;
        this.uuid = uuid;
        this.clientID = clientID;
        this.date = date;
        this.dateSupply = dateSupply;
        this.headerText = headerText;
        this.source = source;
        this.data = data;
        this.documentType = documentType;
        this.validated = validated;
        this.signatureBase64 = signatureBase64;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, after which the DAO-backed methods throw.
        myDao = daoSession != null ? daoSession.getOrderDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public java.util.Date getDateSupply() {
        return dateSupply;
    }

    public void setDateSupply(java.util.Date dateSupply) {
        this.dateSupply = dateSupply;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public Boolean getValidated() {
        return validated;
    }

    public void setValidated(Boolean validated) {
        this.validated = validated;
    }

    public String getSignatureBase64() {
        return signatureBase64;
    }

    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }

    /** To-one relationship, resolved on first access. */
    public Client getClient() {
        long __key = this.clientID;
        // Reloads on first access or after setClientID changed the id, since the cached key then
        // no longer matches.
        if (client__resolvedKey == null || !client__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ClientDao targetDao = daoSession.getClientDao();
            // load may return null when no client row has this id, and that null is cached for
            // this key.
            Client clientNew = targetDao.load(__key);
            // The load runs outside the lock; the lock only keeps client and its key consistent as
            // a pair.
            synchronized (this) {
                client = clientNew;
            	client__resolvedKey = __key;
            }
        }
        return client;
    }

    public void setClient(Client client) {
        if (client == null) {
            throw new DaoException("To-one property 'clientID' has not-null constraint; cannot set to-one to null");
        } 
        synchronized (this) {
            this.client = client;
            // The client must already have an id, because it is unboxed into the primitive
            // clientID.
            clientID = client.getId();
            client__resolvedKey = clientID;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OrderItem> getOrderItemList() {
        if (orderItemList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrderItemDao targetDao = daoSession.getOrderItemDao();
            // The query runs outside the lock; if another thread filled the list first, the inner
            // check keeps that result and discards this one.
            List<OrderItem> orderItemListNew = targetDao._queryOrder_OrderItemList(id);
            synchronized (this) {
                if(orderItemList == null) {
                    orderItemList = orderItemListNew;
                }
            }
        }
        return orderItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOrderItemList() {
        // The next getOrderItemList runs a new query, which picks up lines added or deleted
        // through the item DAO.
        orderItemList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OrderPayment> getOrderPaymentList() {
        if (orderPaymentList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrderPaymentDao targetDao = daoSession.getOrderPaymentDao();
            List<OrderPayment> orderPaymentListNew = targetDao._queryOrder_OrderPaymentList(id);
            synchronized (this) {
                if(orderPaymentList == null) {
                    orderPaymentList = orderPaymentListNew;
                }
            }
        }
        return orderPaymentList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOrderPaymentList() {
        orderPaymentList = null;
    }

    /** Delete this object from the database. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Update this object in the database. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** Refresh this object from the database. Only applicable for persistent entities. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    /**
     * Example: a total of 120.5 with payments of 100 and 15.25 gives 5.25; rounding removes float
     * noise left by the subtraction.
     */
    public Float getRestTotal() {
        return round(getTotalOrder() - getCurrentOrderPaymentTotal(), 2);
    }

    public Float getCurrentOrderPaymentTotal() {
        Float total = 0F;
        // Resetting first makes every call read the payments fresh from the database instead of
        // using the cached list.
        resetOrderPaymentList();
        List<OrderPayment> orderPaymentList = getOrderPaymentList();
        for (OrderPayment orderPayment : orderPaymentList) {
            total = total + orderPayment.getAmount();
        }
        return total;
    }

    public Float getEscompteAmount() {
        Float escompteAmount = 0F;
        // Works on whatever item list is cached, without resetting it; call resetOrderItemList or
        // getTotalOrder first to include recent changes. This pass counts every line that has a
        // net price, whatever its imported flag.
        for (OrderItem orderItem : getOrderItemList()) {
            ArticleData articleData = ZebraPrinter.getArticleData(orderItem);
            if (articleData != null && articleData.getPuNet() != null) {
                // Going through Float.toString keeps the decimal the float prints as; e.g. puNet
                // "2.5" with quantity 3 gives 7.50 after scaling to two places HALF_UP.
                BigDecimal rowAmount = new BigDecimal(Float.toString(Float.parseFloat(articleData.getPuNet())));
                rowAmount = rowAmount.multiply(new BigDecimal(Float.toString(orderItem.getQuantity()))).setScale(2, BigDecimal.ROUND_HALF_UP);
                escompteAmount = escompteAmount + rowAmount.floatValue();
            }
        }

        // Collects each distinct VAT code once, in first-seen order, so the VAT pass below handles
        // each code a single time.
        List<String> uniqueTvaArticleList = new ArrayList<String>();
        for (OrderItem orderItem : getOrderItemList()) {
            ArticleData articleData = ZebraPrinter.getArticleData(orderItem);
            // An item whose data parses to null adds no VAT code here, as in getTotalOrder.
            if (articleData != null) {
                String tvaArticle = articleData.getTvaArticle();
                if (!uniqueTvaArticleList.contains(tvaArticle)) {
                    uniqueTvaArticleList.add(tvaArticle);
                }
            }
        }

        for (String tvaArticle : uniqueTvaArticleList) {
            float totalPrice = 0F;
            float tauxTva = 0F;
            for (OrderItem orderItem : getOrderItemList()) {
                ArticleData articleData = ZebraPrinter.getArticleData(orderItem);
                // Only lines with imported == 1 and a net price add VAT. The rate of the last
                // matching line is used for the whole code.
                if (articleData != null && articleData.getImported() == 1 && articleData.getPuNet() != null && articleData.getTvaArticle().equals(tvaArticle)) {
                    totalPrice = totalPrice + round(Float.parseFloat(articleData.getPuNet()) * orderItem.getQuantity(), 2);
                    tauxTva = Float.parseFloat(articleData.getTauxTvaArticle());
                    articleData.getTauxTvaArticle();
                }
            }

            // VAT is taken on the code's summed line amounts and rounded once, not line by line.
            Float tvaAmount = totalPrice * (tauxTva / 100);

            escompteAmount = escompteAmount + round(tvaAmount, 2);
        }

        return escompteAmount;
    }

    public Float getTotalOrder() {
        Float totalOrder = 0F;

        Gson gson = new Gson();
        // Forces a fresh item query, which also leaves the refreshed list cached for later calls
        // such as getEscompteAmount.
        resetOrderItemList();

        List<String> uniqueTvaArticleList = new ArrayList<String>();
        for (OrderItem orderItem : getOrderItemList()) {
            // Each line's JSON data is parsed with Gson directly; null or empty data yields null,
            // and the line is skipped.
            ArticleData articleData = gson.fromJson(orderItem.getData(), ArticleData.class);
            if (articleData != null) {
                String tvaArticle = articleData.getTvaArticle();
                if (!uniqueTvaArticleList.contains(tvaArticle)) {
                    uniqueTvaArticleList.add(tvaArticle);
                }
            }
        }

        for (String tvaArticle : uniqueTvaArticleList) {
            float totalPrice = 0F;
            float tauxTva = 0F;
            for (OrderItem orderItem : getOrderItemList()) {
                ArticleData articleData = gson.fromJson(orderItem.getData(), ArticleData.class);
                if (articleData != null && articleData.getImported() == 1 && articleData.getPuNet() != null && articleData.getTvaArticle().equals(tvaArticle)) {
                    // Example for one code: lines of 10.00 x 3 and 5.00 x 2 sum to 40.00; with
                    // rate "17" taken from the last matching line, 6.80 of VAT is added.
                    totalPrice = totalPrice + round(Float.parseFloat(articleData.getPuNet()) * orderItem.getQuantity(), 2);
                    tauxTva = Float.parseFloat(articleData.getTauxTvaArticle());
                    round(Float.parseFloat(articleData.getPuNet()) * orderItem.getQuantity() * (tauxTva / 100), 2);
                }
            }

            Float tvaAmount = totalPrice * (tauxTva / 100);
            System.out.println("tvaAmount = " + round(tvaAmount, 2));
            totalOrder = totalOrder + round(tvaAmount, 2);
        }

        // Line totals are added for every item, whatever its VAT code or imported flag, and the
        // VAT above is added on top of them.
        for (OrderItem orderItem : getOrderItemList()) {
            totalOrder = totalOrder + orderItem.getTotalLine();
        }
        return totalOrder;
    }

    public static float round(float d, int decimalPlace) {
        // Building from the float's string keeps its short decimal form. For example, 1.005f
        // becomes 1.005 and rounds HALF_UP to 1.01, whereas new BigDecimal(1.005f) starts from the
        // slightly smaller binary value and rounds to 1.00.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

}
