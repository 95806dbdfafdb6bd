/*
 * Builds a greenDAO schema for order proposals (clients, articles with prices and packagings,
 * sales, article images, and orders with items and payments) and generates its DAO sources into
 * the order-proposal module. main calls init, then addRelations, then generate. init defines every
 * entity and saves the entities and foreign-key properties in fields. addRelations joins them
 * through those same properties, so it cannot run first. Several links are declared from both ends
 * over one property, which gives the child a to-one getter and the parent a named list.
 */
package lu.fenvedex.dao.generator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

public class OrderProposalDaoGenerator {

    /**
     * Schema version handed to the generated code; raise it whenever an entity or property
     * changes, as the note in init asks.
     */
    private static final int VERSION = 12;
    /**
     * Resolves against the JVM working directory, so where main is started decides where the
     * order-proposal sources are written.
     */
    private static final String FOLDER = "./order-proposal/src/main/java/"; // Directory path for files
    // You might want to write to output dir directly
    private static final String ROOT_PACKAGE = "lu.fenvedex.order.proposal";
    private static final String ROOT_PACKAGE_DAO = ROOT_PACKAGE + ".dao";

    private Schema schema;
    private Entity client;
    private Entity clientHTML;
    private Entity article;
    private Entity articlePrice;
    private Entity sale;
    private Entity oleArticle;
    private Entity order;
    private Entity orderItem;
    private Entity orderPayment;
    private Entity articlePackaging;

    /**
     * Foreign-key properties captured when their columns are created, so addRelations links on
     * exactly those columns.
     */
    private Property saleArticleID;
    private Property saleClientID;
    private Property articlePriceArticleID;
    private Property articlePackagingArticleID;

    private Property orderItemArticlePriceID;
    private Property orderItemArticlePackagingID;

    private Property orderItemOrderID;
    private Property orderPaymentOrderID;
    private Property orderItemArticleID;
    private Property orderClientID;


    /**
     * Generates the DAO classes, including DaoMaster and DaoSession, for the
     * entities defined in init.
     */
    public static void main(String[] args) throws Exception {
        OrderProposalDaoGenerator dataBaseDaoGenerator = new OrderProposalDaoGenerator();
        dataBaseDaoGenerator.init();
        dataBaseDaoGenerator.addRelations();
        dataBaseDaoGenerator.generate();
    }

    public void init() {
        // Define a schema with the database version and the package of the generated classes
        // increment the database version number if you make some updates !
        schema = new Schema(VERSION, ROOT_PACKAGE_DAO);
        schema.enableKeepSectionsByDefault();

        // Addition of several tables ( each addXxxx method defines one entity, which corresponds to a DB table )
        addClient(schema);
        addClientHTML(schema);
        addArticle(schema);
        addArticlePrice(schema);
        addArticlePackaging(schema);

        // The order of these calls does not affect the relations, since addRelations runs only
        // after every entity exists.
        addSale(schema);
        addOleArticle(schema);
        addOrderItem(schema);
        addOrderPayment(schema);
        addOrder(schema);
    }

    public void addArticlePackaging(Schema schema) {
        articlePackaging = schema.addEntity("ArticlePackaging");
        articlePackaging.addIdProperty();
        // Indexed and not null, so each packaging row belongs to one article; the index serves
        // both the article's packaging list and the packaging's article lookup.
        articlePackagingArticleID = articlePackaging.addLongProperty("articleID").index().notNull().getProperty();
        articlePackaging.addStringProperty("form").notNull();
        articlePackaging.addFloatProperty("quantity").notNull();
        articlePackaging.addStringProperty("formName").notNull();
        articlePackaging.addStringProperty("dropDownName").notNull();
    }

    public void addSale(Schema schema) {
        sale = schema.addEntity("Sale");
        sale.addIdProperty();
        saleArticleID = sale.addLongProperty("articleID").index().notNull().getProperty();
        // Both keys are required, but only clientID backs a list on the Client side; articleID is
        // used only for the sale's to-one Article.
        saleClientID = sale.addLongProperty("clientID").index().notNull().getProperty();
        sale.addDateProperty("date");
        sale.addFloatProperty("quantity");
    }

    public void addOleArticle(Schema schema) {
        oleArticle = schema.addEntity("OleArticle");
        oleArticle.addIdProperty();
        // OleArticle and ClientHTML refer to their article or client by its string code, not by a
        // row id, and they take part in no relation below.
        oleArticle.addStringProperty("article").index().notNull();
        oleArticle.addStringProperty("imageTag").index().notNull();
        oleArticle.addStringProperty("fileName");
        oleArticle.addDateProperty("date");
    }

    public void addClient(Schema schema) {
        client = schema.addEntity("Client");
        client.addIdProperty();
        client.addStringProperty("client").index().notNull();
        client.addStringProperty("priceCategory");
        client.addStringProperty("fullName");
        client.addStringProperty("street");
        client.addStringProperty("zip");
        client.addStringProperty("city");
        client.addStringProperty("matchcode");
        client.addStringProperty("backgroundColor");
        client.addStringProperty("htmlToDisplay");
    }

    public void addClientHTML(Schema schema) {
        clientHTML = schema.addEntity("ClientHTML");
        clientHTML.addIdProperty();
        clientHTML.addStringProperty("client").index().notNull();
        clientHTML.addStringProperty("htmlToDisplay");
    }

    public void addArticle(Schema schema) {
        article = schema.addEntity("Article");
        // The interface is named only as a string, so nothing here checks it; the generated module
        // must have that type on its classpath to compile.
        article.implementsInterface("lu.fenvedex.dao.wiges.app.interfaces.HasArticle");
        article.addIdProperty();
        article.addStringProperty("article").index().notNull();
        article.addStringProperty("fullName");
        article.addStringProperty("fullDesignation");
        article.addStringProperty("designation");
        article.addStringProperty("articleDesignation");
        article.addStringProperty("packagingForm").notNull();
        article.addStringProperty("packagingFormName");
        article.addIntProperty("quantityDecimalNumber");
        article.addStringProperty("family");
        article.addStringProperty("currency");
        article.addStringProperty("barcode");
        article.addStringProperty("deliveryDateList");
        article.addStringProperty("stockQuantity");
    }

    public void addArticlePrice(Schema schema) {
        articlePrice = schema.addEntity("ArticlePrice");
        articlePrice.addIdProperty();
        articlePriceArticleID = articlePrice.addLongProperty("articleID").index().notNull().getProperty();
        articlePrice.addStringProperty("priceCategory").notNull();
        articlePrice.addStringProperty("data");
        articlePrice.addFloatProperty("unitPrice");
    }

    public void addOrderPayment(Schema schema) {
        orderPayment = schema.addEntity("OrderPayment");
        orderPayment.addIdProperty();
        // Neither this column nor the orderID of OrderItem is notNull, so payments and items may
        // be stored before they are attached to an order.
        orderPaymentOrderID = orderPayment.addLongProperty("orderID").index().getProperty();
        orderPayment.addFloatProperty("amount").notNull();
        orderPayment.addStringProperty("type");
        orderPayment.addStringProperty("label");
        orderPayment.addStringProperty("data");
    }

    public void addOrderItem(Schema schema) {
        orderItem = schema.addEntity("OrderItem");
        orderItem.addIdProperty();
        orderItemOrderID = orderItem.addLongProperty("orderID").index().getProperty();
        orderItemArticleID = orderItem.addLongProperty("articleID").index().notNull().getProperty();
        orderItem.addFloatProperty("quantity").notNull();
        orderItem.addStringProperty("packagingForm");
        orderItem.addStringProperty("packagingDropDownName");
        orderItem.addFloatProperty("packagingQuantity");
        orderItem.addFloatProperty("unitPrice");
        orderItem.addStringProperty("comment");
        orderItem.addStringProperty("deliveryDate");
        orderItem.addStringProperty("data");
    }

    public void addOrder(Schema schema) {
        order = schema.addEntity("Order");
        // Without this the table would take the entity name, and ORDER is an SQL keyword, so
        // statements on it would fail; the class stays Order while the table is ClientOrder.
        order.setTableName("ClientOrder");
        order.addIdProperty();
        order.addStringProperty("uuid");
        // Required and indexed, so every order must point at a client, which is resolved through
        // the to-one link set in addRelations.
        orderClientID = order.addLongProperty("clientID").index().notNull().getProperty();
        order.addDateProperty("date").notNull();
        order.addDateProperty("dateSupply");
        order.addStringProperty("headerText");
        order.addStringProperty("source");
        order.addStringProperty("data");
        order.addStringProperty("documentType");
        order.addBooleanProperty("validated");
        order.addStringProperty("signatureBase64");
    }

    public void addRelations() {
        // Addition of links ( One to Many, Many to One )
        client.addToMany(sale, saleClientID).setName("saleList");
        article.addToMany(articlePrice, articlePriceArticleID).setName("articlePriceList");
        article.addToMany(articlePackaging, articlePackagingArticleID).setName("articlePackagingList");

        // Reverse side of articlePriceList over the same articleID column, so both directions read
        // one foreign key.
        articlePrice.addToOne(article, articlePriceArticleID);
        articlePackaging.addToOne(article, articlePackagingArticleID);
        sale.addToOne(article, saleArticleID);

        // Paired with orderItemList below over the nullable orderItemOrderID column.
        orderItem.addToOne(order, orderItemOrderID);
        orderItem.addToOne(article, orderItemArticleID);

        orderPayment.addToOne(order, orderPaymentOrderID);

        // Ties each order to its client through clientID; Client gets no matching list of orders.
        order.addToOne(client, orderClientID);
        order.addToMany(orderItem, orderItemOrderID).setName("orderItemList");
        order.addToMany(orderPayment, orderPaymentOrderID).setName("orderPaymentList");
    }

    public void generate() throws Exception {
        // Files are written under FOLDER, in the directories of ROOT_PACKAGE_DAO, i.e.
        // lu/fenvedex/order/proposal/dao.
        new DaoGenerator().generateAll(schema, FOLDER);
    }
}
