/*
 * Chooses the server search call for each sync step from the API class it was built with.
 * setupSyncAction sets an ascending ordering on the inherited search and assigns the matching
 * call, so pages arrive in a stable order. Documents instead get a fresh search from oleSearch,
 * with paging, a document-code filter and an optional date filter. A class with no branch throws,
 * so each synced type needs a branch here.
 */
package lu.fenvedex.order.proposal.apidao;

import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.dao.AbstractDaoSession;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import lu.fenvedex.order.proposal.api.ApiService;
import lu.fenvedex.order.proposal.api.pojo.ApiArticle;
import lu.fenvedex.order.proposal.api.pojo.ApiArticlePackaging;
import lu.fenvedex.order.proposal.api.pojo.ApiArticlePrice;
import lu.fenvedex.order.proposal.api.pojo.ApiClient;
import lu.fenvedex.order.proposal.api.pojo.ApiClientHTML;
import lu.fenvedex.order.proposal.api.pojo.ApiOleArticle;
import lu.fenvedex.order.proposal.api.pojo.ApiSale;
import lu.fenvedex.wiges.app.utils.SyncAction;
import lu.fenvedex.wisol.api.ServiceManager;
import lu.fenvedex.wisol.api.calloptions.Search;
import lu.fenvedex.wisol.api.calloptions.specific.OleOrderBy;
import lu.fenvedex.wisol.api.calloptions.specific.OleWhere;
import lu.fenvedex.wisol.api.calloptions.specific.orderby.ArticleOrderBy;
import lu.fenvedex.wisol.api.calloptions.specific.orderby.ArticlePackagingOrderBy;
import lu.fenvedex.wisol.api.calloptions.specific.orderby.ArticlePriceOrderBy;
import lu.fenvedex.wisol.api.calloptions.specific.orderby.ClientOrderBy;
import lu.fenvedex.wisol.api.calloptions.specific.orderby.SaleOrderBy;

public class OrderProposalSyncAction extends SyncAction {

    public OrderProposalSyncAction(Class daoClass, Class apiClass, AbstractDaoSession abstractDaoSession, Integer itemsCount, TextView loadingTextView, ProgressBar loadingProgressBar, String initLoading, String done, String error) {
        super(daoClass, apiClass, abstractDaoSession, itemsCount, loadingTextView, loadingProgressBar, initLoading, done, error);
    }

    /**
     * Selects documents whose code equals imageTag and, when newestDate is set, whose timestamp is
     * strictly greater. The date is formatted with ApiToDao.DATE_FORMAT, the same pattern ApiToDao
     * parses back. With a null date every document of that code is selected.
     */
    public static Search oleSearch(Integer start, Integer count, String imageTag, Date newestDate){

        Search search = new Search();

        OleWhere where = new OleWhere();
        where.setCode_document(imageTag);

        if (newestDate != null) {
            DateFormat sdf = new SimpleDateFormat(ApiToDao.DATE_FORMAT);
            String formattedDate = sdf.format(newestDate);
            where.setDateheure_document(Arrays.asList(">", formattedDate));
        }

        OleOrderBy orderBy = new OleOrderBy();
        // Ascending by document time, so successive pages move forward in time.
        orderBy.setDateheure_document("ASC");

        search.setWhere(where);
        search.setFields(ApiOleArticle.class);
        search.setLimit(start, count);
        search.setOrderBy(orderBy);

        return search;
    }

    @Override
    public void setupSyncAction() {
        // Client and client HTML records use the same client ordering.
        if (ApiClient.class.equals(apiClass)) {
            search.setOrderBy(new ClientOrderBy("ASC"));
            call = ServiceManager.getService(ApiService.class).searchClient(search);
        } else if (ApiClientHTML.class.equals(apiClass)) {
            search.setOrderBy(new ClientOrderBy("ASC"));
            call = ServiceManager.getService(ApiService.class).searchClientHTML(search);
        } else if (ApiArticle.class.equals(apiClass)) {
            search.setOrderBy(new ArticleOrderBy("ASC"));
            call = ServiceManager.getService(ApiService.class).searchArticle(search);
        } else if (ApiSale.class.equals(apiClass)) {
            // Two-key orderings are used for the record types that pair an article with a second
            // key.
            search.setOrderBy(new SaleOrderBy("ASC", "ASC"));
            call = ServiceManager.getService(ApiService.class).searchPropositionDeCommandeVente(search);
        } else if (ApiArticlePrice.class.equals(apiClass)) {
            search.setOrderBy(new ArticlePriceOrderBy("ASC", "ASC"));
            call = ServiceManager.getService(ApiService.class).searchArticlePrice(search);
        } else if (ApiArticlePackaging.class.equals(apiClass)) {
            search.setOrderBy(new ArticlePackagingOrderBy("ASC", "ASC"));
            call = ServiceManager.getService(ApiService.class).searchArticlePackaging(search);
        } else if (ApiOleArticle.class.equals(apiClass)) {
            // The inherited search is replaced, not changed, so anything set on it earlier is
            // discarded for documents; paging uses startIndex and itemsCount.
            search = oleSearch(startIndex, itemsCount, imageTag, newestDocumentDate);
            call = ServiceManager.getService(ApiService.class).searchOleArticle(search);
        } else {
            // Any API class not listed above stops the sync with an unchecked exception.
            throw new RuntimeException("unimplemented Object Class : " + apiClass.getCanonicalName());
        }
    }
}
