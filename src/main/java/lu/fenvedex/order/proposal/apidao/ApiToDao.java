/*
 * Turns records fetched from the server API into local database entities, and for document records
 * it also writes the decoded image to the article's image file. getDataBaseObject picks a
 * converter by the record's runtime type and hands any other type to the parent class. Sale, price
 * and packaging records carry article and client codes that are turned into database IDs through
 * two maps filled by addIdToMap. Clients and articles must therefore be converted, stored and
 * registered before the records that depend on them, or those records come back null. The
 * newestDocumentDate and imageTag given at construction decide which document images are written
 * and how the resulting entities are tagged.
 */
package lu.fenvedex.order.proposal.apidao;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lu.fenvedex.order.proposal.api.pojo.ApiArticle;
import lu.fenvedex.order.proposal.api.pojo.ApiArticlePackaging;
import lu.fenvedex.order.proposal.api.pojo.ApiArticlePrice;
import lu.fenvedex.order.proposal.api.pojo.ApiClient;
import lu.fenvedex.order.proposal.api.pojo.ApiClientHTML;
import lu.fenvedex.order.proposal.api.pojo.ApiOleArticle;
import lu.fenvedex.order.proposal.api.pojo.ApiSale;
import lu.fenvedex.order.proposal.dao.Article;
import lu.fenvedex.order.proposal.dao.ArticlePackaging;
import lu.fenvedex.order.proposal.dao.ArticlePrice;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.dao.ClientHTML;
import lu.fenvedex.order.proposal.dao.OleArticle;
import lu.fenvedex.order.proposal.dao.Sale;
import lu.fenvedex.wiges.app.apidao.ParentApiToDao;
import lu.fenvedex.wiges.app.utils.ImageFolder;

public class ApiToDao extends ParentApiToDao {

    /**
     * Date pattern for document timestamps; OrderProposalSyncAction.oleSearch formats its date
     * filter with the same pattern, so the filter and the parsing here must stay in step.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String TAG = ApiToDao.class.getCanonicalName();

    /**
     * Maps a client code to its database ID; it is filled only by addIdToMap and read by getSale.
     */
    private Map<String, Long> clientMap;
    /**
     * Maps an article code to its database ID; sales, prices and packagings are resolved through
     * it.
     */
    private Map<String, Long> articleMap;
    /**
     * When null, every document image is written; otherwise only documents dated strictly after it
     * are written.
     */
    public Date newestDocumentDate;
    public String imageTag;
    private Context context;


    /**
     * Used for document sync, where the newest known date and the image tag are needed.
     */
    public ApiToDao(Context context, Date newestDocumentDate, String imageTag) {
        this(context);
        this.newestDocumentDate = newestDocumentDate;
        this.imageTag = imageTag;
    }

    public ApiToDao(Context context) {
        this.context = context;
        clientMap = new HashMap<>();
        articleMap = new HashMap<>();
    }


    /**
     * Returns null when the client code is missing; every other field may be null. The first and
     * last constructor arguments are passed as null.
     */
    public static Client getClient(ApiClient apiClient) {
        Client client = null;
        String clientCode = apiClient.getClient();
        String fullName = apiClient.getFullName();
        String priceCategory = apiClient.getPriceCategory();
        String street = apiClient.getStreet();
        String zip = apiClient.getZip();
        String city = apiClient.getCity();
        String matchcode = apiClient.getMatchcode();
        String backgroundColor = apiClient.getBackgroundColor();
        if (clientCode != null) {
            client = new Client(null, clientCode, priceCategory, fullName, street, zip, city,
                    matchcode, backgroundColor, null);
        }
        return client;
    }

    /**
     * Returns null when the client code is missing; the HTML text itself may be null.
     */
    public static ClientHTML getClientHTML(ApiClientHTML apiClientHTML){
        ClientHTML clientHTML = null;

        String clientCode = apiClientHTML.getClient();
        String html = apiClientHTML.getHtmlToDisplay();
        if (clientCode != null) {
            clientHTML = new ClientHTML(null, clientCode, html);
        }
        return clientHTML;
    }

    /**
     * Form and form name are trimmed before the null check, so both must be non-null even for
     * records that are then skipped. The quantity number must be an integer string, e.g. "2" gives
     * 2; other text throws NumberFormatException.
     */
    public static Article getArticle(ApiArticle apiArticle) {
        Article article = null;
        String articleCode = apiArticle.getArticle();
        String fullName = apiArticle.getFullName();
        String fullDesignation = apiArticle.getFullDesignation();
        String designation = apiArticle.getDesignation();
        String articleDesignation = apiArticle.getArticleDesignation();
        String packagingForm = apiArticle.getForm().trim();
        String packagingFormName = apiArticle.getFormName().trim();
        String quantityDecimalNumberString = apiArticle.getQuantityNumber();
        String family = apiArticle.getFamily();
        String currency = apiArticle.getCurrency();
        String barcode = apiArticle.getBarcode();
        String deliveryDateList = apiArticle.getDeliveryDateList();
        String stockQuantity = apiArticle.getStockQuantity();
        if (articleCode != null && designation != null) {
            Integer quantityDecimalNumber = Integer.valueOf(quantityDecimalNumberString);
            article = new Article(null, articleCode, fullName, fullDesignation, designation,
                    articleDesignation, packagingForm, packagingFormName, quantityDecimalNumber, family,
                    currency, barcode, deliveryDateList, stockQuantity);
        }
        return article;
    }


    /**
     * Returns null when any of the four fields is missing or when either code has no entry in its
     * map, so the matching article and client must already be registered.
     */
    public static Sale getSale(ApiSale apiSale, Map<String, Long> articleMap, Map<String, Long> clientMap) {
        Sale sale = null;

        String clientCode = apiSale.getClient();
        String articleCode = apiSale.getArticle();
        String saleDateString = apiSale.getSaleDate();
        String quantityString = apiSale.getQuantity();

        if (clientCode != null && articleCode != null && saleDateString != null && quantityString != null) {
            try {
                // Only the yyyy-MM-dd part is read; parse(String) need not consume the whole text,
                // so a trailing time part is ignored.
                Date saleDate = new SimpleDateFormat("yyyy-MM-dd").parse(saleDateString);
                // A quantity that is not a number throws NumberFormatException, which the
                // ParseException handler below does not catch.
                Float quantity = Float.valueOf(quantityString);

                Long articleID = articleMap.get(articleCode);
                Long clientID = clientMap.get(clientCode);
                if (articleID != null && clientID != null) {
                    sale = new Sale(null, articleID, clientID, saleDate, quantity);
                }
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
        return sale;
    }

    /**
     * The data field is optional; the unit price is parsed as a float, e.g. "12.5" gives 12.5f.
     * Returns null when the article code is unknown.
     */
    public static ArticlePrice getArticlePrice(ApiArticlePrice apiArticlePrice, Map<String, Long> articleMap) {
        ArticlePrice articlePrice = null;
        String articleCode = apiArticlePrice.getArticle();
        String priceCategory = apiArticlePrice.getPriceCategory();
        String price = apiArticlePrice.getUnitPrice();
        String data = apiArticlePrice.getData();
        if (articleCode != null && priceCategory != null && price != null) {
            Float unitPrice = Float.valueOf(price);
            Long articleID = articleMap.get(articleCode);
            if (articleID != null) {
                articlePrice = new ArticlePrice(null, articleID, priceCategory, data, unitPrice);
            }
        }
        return articlePrice;
    }

    public static ArticlePackaging getArticlePackaging(ApiArticlePackaging apiArticlePackaging, Map<String, Long> articleMap) {
        ArticlePackaging articlePackaging = null;
        String articleCode = apiArticlePackaging.getArticle();
        String form = apiArticlePackaging.getForm();
        String unitQuantityString = apiArticlePackaging.getUnitQuantity();
        String formName = apiArticlePackaging.getFormName();
        String dropDownName = apiArticlePackaging.getDropDownName();

        // All five fields are required; a record missing any of them yields null.
        if (articleCode != null && form != null && unitQuantityString != null
            && formName != null && dropDownName != null) {
            Float unitQuantity = Float.valueOf(unitQuantityString);
            Long articleID = articleMap.get(articleCode);
            if (articleID != null) {
                articlePackaging = new ArticlePackaging(null, articleID, form, unitQuantity,
                        formName, dropDownName);
            }
        }
        return articlePackaging;
    }

    /**
     * @param apiOleArticle
     * @param newestDate if null, no verification is performed
     * @return OleArticle object or null
     */
    private static OleArticle getOleArticle(ApiOleArticle apiOleArticle, Date newestDate, String imageTag, Context context) {
        // A date equal to newestDate is not after it, so that document is returned without its
        // image being written.
        OleArticle oleArticle = null;

        String article = apiOleArticle.getArticle();
        String datetime = apiOleArticle.getDateheure_document();
        String filename = apiOleArticle.getNom_fichier();
        String image = apiOleArticle.getObjet_base64();

        if (article != null && datetime != null && filename != null && image != null)
            try {
                DateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                Date date = sdf.parse(datetime);

                OleArticle newOle = new OleArticle(null, article, imageTag, filename, date);

                // only newer documents need their image saved; older ones are returned as they are
                if (newestDate == null || date.after(newestDate)) {
                    // A failed image write makes this method return null, so the document is
                    // dropped from the result.
                    if (!saveImageFromOleArticle(newOle, image, context)) {
                        return oleArticle;
                    }
                }
                oleArticle = newOle;

            } catch (Exception e) {
                // Any failure, a date that does not match DATE_FORMAT included, is rethrown
                // unchecked and stops the conversion.
                throw new RuntimeException(e);
            }

        return oleArticle;
    }

    /**
     * Synchronized on the class, so only one thread writes an image file at a time. The format
     * comes from a substring of the lower-cased file name: "Photo.JPG" gives JPEG, and a name with
     * neither jpg, jpeg nor png returns false without touching any file.
     */
    private static synchronized boolean saveImageFromOleArticle(OleArticle oleArticle, String base64, Context context) {
        boolean isSaved = false;
        try {
            String imageFileName = oleArticle.getFileName().toLowerCase();
            Bitmap.CompressFormat compressFormat = null;
            if (imageFileName.contains("jpg") || imageFileName.contains("jpeg")){
                compressFormat = Bitmap.CompressFormat.JPEG;
            } else if(imageFileName.contains("png")) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }

            if (compressFormat != null) {
                File articlePhotoFile = ImageFolder.getImageFileArticle(oleArticle.getArticle());
                // The old file is deleted before decoding, so if decoding or writing fails
                // afterwards the article has no image file and false is returned.
                if(articlePhotoFile.exists()){
                    articlePhotoFile.delete();
                }
                byte[] imageByteArray = Base64.decode(base64.getBytes(), Base64.DEFAULT);
                // Glide downsamples so neither side exceeds MAX_IMAGE_SIZE, e.g. 1000x800 with a
                // sample size of 2 gives 500x400; both caches are off, so this one-off byte array
                // is not kept.
                FutureTarget<byte[]> futureTarget =
                        Glide.with(context)
                                .load(imageByteArray)
                                .asBitmap()
                                .toBytes(compressFormat, IMAGE_QUALITY_PERCENT)
                                .atMost()
                                .override(MAX_IMAGE_SIZE, MAX_IMAGE_SIZE)
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                // Blocks the calling thread until Glide has decoded and re-encoded the image.
                byte[] byteArray = futureTarget.get();

                try (FileOutputStream outStream = new FileOutputStream(articlePhotoFile)) {
                    outStream.write(byteArray);
                    outStream.flush();
                }
                isSaved = true;
            }
        }catch (Exception e){
            // Every failure is only logged, and the caller sees false.
            Log.e(TAG, e.getMessage(),e);
        }
        return isSaved;
    }

    /**
     * Quality passed to the re-encode; Bitmap compression ignores it for PNG.
     */
    private static final int IMAGE_QUALITY_PERCENT = 100;
    private static final int MAX_IMAGE_SIZE = 500;

    @Override
    public Object getDataBaseObject(Object apiObject) {

        Object object;

        if (apiObject instanceof ApiClient) {
            object = getClient((ApiClient) apiObject);
        } else if (apiObject instanceof ApiClientHTML) {
            object = getClientHTML((ApiClientHTML) apiObject);
        } else if (apiObject instanceof ApiArticle) {
            object = getArticle((ApiArticle) apiObject);
        } else if (apiObject instanceof ApiSale) {
            object = getSale((ApiSale) apiObject, articleMap, clientMap);
        } else if (apiObject instanceof ApiArticlePrice) {
            object = getArticlePrice((ApiArticlePrice) apiObject, articleMap);
        } else if (apiObject instanceof ApiArticlePackaging) {
            object = getArticlePackaging((ApiArticlePackaging) apiObject, articleMap);
        } else if (apiObject instanceof ApiOleArticle) {
            object = getOleArticle((ApiOleArticle) apiObject, newestDocumentDate, imageTag, context);
        } else {
            object = super.getDataBaseObject(apiObject);
        }

        return object;
    }

    /**
     * Add ID to the article or client Map
     *
     * @param entity client or article entity
     * @param id     ID
     */
    public void addIdToMap(Object entity, Long id) {
        // Codes act as keys, so a duplicate code overwrites the earlier ID. Entities that are
        // neither clients nor articles are ignored.
        if (entity instanceof Client) {
            Client client = (Client) entity;
            clientMap.put(client.getClient(), id);
        } else if (entity instanceof Article) {
            Article article = (Article) entity;
            articleMap.put(article.getArticle(), id);
        }
    }
}
