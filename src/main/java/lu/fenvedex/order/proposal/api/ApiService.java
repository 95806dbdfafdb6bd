/*
 * Declares the backend REST calls as a Retrofit interface, so Retrofit supplies the implementation
 * and each method only builds a Call. Nothing is sent until the caller runs execute or enqueue on
 * that Call. The JSON reply is then read into the pojo types of the sibling package. Most methods
 * POST a Search body to a view search endpoint and get a list back. The module/orderproposal paths
 * carry the stock lookup, order import and sync, and the price check.
 */
package lu.fenvedex.order.proposal.api;

import java.util.List;

import lu.fenvedex.order.proposal.api.pojo.ApiArticle;
import lu.fenvedex.order.proposal.api.pojo.ApiArticlePackaging;
import lu.fenvedex.order.proposal.api.pojo.ApiArticlePrice;
import lu.fenvedex.order.proposal.api.pojo.ApiClient;
import lu.fenvedex.order.proposal.api.pojo.ApiClientHTML;
import lu.fenvedex.order.proposal.api.pojo.ApiOleArticle;
import lu.fenvedex.order.proposal.api.pojo.ApiOrder;
import lu.fenvedex.order.proposal.api.pojo.ApiOrderPriceCheck;
import lu.fenvedex.order.proposal.api.pojo.ApiSale;
import lu.fenvedex.order.proposal.api.pojo.ApiStockQuantity;
import lu.fenvedex.wisol.api.calloptions.Search;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Interface pour les requêtes REST implémentées par le WISOL backend
 */
public interface ApiService
{
    /**
     * search dans la view app_orderproposal_client du IS
     */
    @POST("api/view_app_orderproposal_client/search")
    Call<List<ApiClient>> searchClient(@Body Search search);

    /**
     * Posts to the same endpoint as searchClient but reads each row into ApiClientHTML, so only
     * the keys that class declares are kept.
     */
    @POST("api/view_app_orderproposal_client/search")
    Call<List<ApiClientHTML>> searchClientHTML(@Body Search search);

    /**
     * search dans la view app_orderproposal_article du IS
     */
    @POST("api/view_app_orderproposal_article/search")
    Call<List<ApiArticle>> searchArticle(@Body Search search);

    /**
     * search dans la view app_orderproposal_article_packaging du IS
     */
    @POST("api/view_app_orderproposal_article_packaging/search")
    Call<List<ApiArticlePackaging>> searchArticlePackaging(@Body Search search);

    /**
     * search dans la view app_orderproposal_article_price du IS
     */
    @POST("api/view_app_orderproposal_article_price/search")
    Call<List<ApiArticlePrice>> searchArticlePrice(@Body Search search);

    @POST("api/view_app_orderproposal_sale/search")
    Call<List<ApiSale>> searchPropositionDeCommandeVente(@Body Search search);

    @POST("api/ole_article/search")
    Call<List<ApiOleArticle>> searchOleArticle(@Body Search search);

    /**
     * The article id replaces {article} in the path, URL-encoded by Retrofit, and the reply is one
     * object rather than a list.
     */
    @GET("module/orderproposal/api/stockquantity/{article}")
    Call<ApiStockQuantity> getStockQuantity(@Path("article") String articleId);

    /**
     * Takes no argument, so the caller passes nothing and only receives the orders in the reply.
     */
    @POST("module/orderproposal/api/importOrders")
    Call<List<ApiOrder>> importOrders();

    @POST("module/orderproposal/api/syncOrders")
    Call<List<ApiOrder>> syncOrders(@Body List<ApiOrder> apiOrderList);

    @POST("module/orderproposal/api/checkPrice")
    Call<ApiOrderPriceCheck> checkPrice(@Body ApiOrderPriceCheck apiOrderPriceCheck);
}
