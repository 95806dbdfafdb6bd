/*
 * Renders an order as one invoice image sized for printing. createInvoiceBitmap first estimates a
 * canvas height from the order's items, payments and signature, then draws top to bottom: header
 * image, document and client block, billing and delivery addresses, a MARCHANDISES table with
 * per-code tax lines, a VIDANGES table for the remaining items, grand totals, payment terms,
 * signature, footer images and an optional repeated draft stamp. The finished bitmap then passes
 * through cropWhitespace, toMonochrome and ensureOpaque in that order, so unused white border is
 * trimmed before every pixel is forced to opaque black or white. All working state is local to
 * each call.
 */
package lu.fenvedex.order.proposal.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderItem;
import lu.fenvedex.order.proposal.dao.OrderPayment;
import lu.fenvedex.order.proposal.fragments.OrderPayFragment;
import lu.fenvedex.order.proposal.json.ArticleData;
import lu.fenvedex.order.proposal.json.OrderData;
import lu.fenvedex.wiges.app.utils.DecimalDigitsInputFilter;

/**
 * Holds only static helpers and keeps no fields, so calls share no state.
 */
public class InvoiceCreater {

    /**
     * Parses dateString with the source pattern and reprints it with the target pattern; on a
     * ParseException, which includes an empty string, only a message goes to stderr and the
     * current date is printed instead.
     */
    private static String formatDate(String dateString, SimpleDateFormat dateFormatSrc, SimpleDateFormat dateFormatTarget) {
        // Default used when parsing fails, so the method never formats a null date.
        Date dateTarget = new Date();

        try {
            dateTarget = dateFormatSrc.parse(dateString);
        } catch (ParseException e) {
            System.err.println("ParseException: " + e.getMessage());
        }

        return dateFormatTarget.format(dateTarget);
    }

    /**
     * Only isDraft[0] is read; calling without the flag or with false leaves out the draft
     * overlay.
     */
    public static Bitmap createInvoiceBitmap(Context context, Order order, boolean... isDraft) {
        OrderData orderData = ZebraPrinter.getOrderData(order);
        // Every date field read from OrderData must match this pattern, otherwise formatDate
        // silently prints today's date.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        SimpleDateFormat dateFormatTarget = new SimpleDateFormat("dd/MM/yyyy");

        Paint textPaint = new Paint();
        Paint smallTextPaint = new Paint();
        Paint boldTextPaint = new Paint();
        Paint rightTextPaint = new Paint();
        Paint smallRightTextPaint = new Paint();
        Paint boldRightTextPaint = new Paint();
        Paint largeTextPaint = new Paint();
        Paint titlePaint = new Paint();
        Paint boldLargeTextPaint = new Paint();
        Paint dashedLinePaint = new Paint();

        // Width is 832: header and footer images are scaled to 768 and drawn at x=32, leaving 32
        // px on each side.
        int w = 768+64;
        // Base height 1300 covers the fixed blocks; each variable part adds to h below, because
        // the bitmap size is fixed at creation and anything drawn past h is clipped, while unused
        // bottom space is trimmed later by cropWhitespace.
        int h = 1800-500;

        Bitmap signatureBitmap = null;
        // The signature is decoded once here; its height is reserved now and the same bitmap is
        // drawn near the end.
        if (order.getSignatureBase64() != null) {
            signatureBitmap = OrderPayFragment.decodeBase64(order.getSignatureBase64());

            if (signatureBitmap != null) {
                h += signatureBitmap.getHeight();
            }
        }

        boolean isEscompte = false;

        List<OrderItem> orderItemList = order.getOrderItemList();
        Integer nbrAccessImported = 0;

        // Height for items whose article data has imported == 1 assumes 39 characters per wrapped
        // line at 30 px: an 80-character designation gives 80/39+1 = 3 lines, 90 px, plus 30 px
        // when the quantity differs from the original (the Retour line).
        for (OrderItem orderItem : orderItemList) {
            ArticleData articleData = ZebraPrinter.getArticleData(orderItem);

            if (articleData != null && articleData.getImported() == 1) {
                nbrAccessImported++;
                h += ((orderItem.getArticle().getDesignation().length() / 39) + 1) * 30;

                if (articleData.getQte_original() != orderItem.getQuantity()) {
                    h += 30;
                }
            }

            // A Remise line reserves 30 px for any item with article data, whether imported or
            // not.
            if (articleData != null && articleData.getRemise() != null && !articleData.getRemise().isEmpty()) {
                h += 30;
            }
        }

        // The counter is reset so it can be reused for the other items in the next loop.
        if (nbrAccessImported > 0) {
            // Room for the section headers and totals
            h += 250;
            nbrAccessImported = 0;
        }

        // The discount must parse as a float: a null value throws NullPointerException and
        // non-numeric text throws NumberFormatException, which are not caught here.
        if (Float.parseFloat(orderData.getEscompte()) != 0) {
            isEscompte = true;
            h += 30;
        }

        // Items not flagged imported, including those without article data, get 34 characters per
        // line: a 34-character designation gives 34/34+1 = 2 lines, 60 px.
        for (OrderItem orderItem : orderItemList) {
            ArticleData articleData = ZebraPrinter.getArticleData(orderItem);
            int colWidth = 34;

            if (articleData != null && articleData.getImported() == 1) {
                continue;
            }
            nbrAccessImported++;
            String article = orderItem.getArticle().getDesignation();
            int nbrLines = (article.length() / colWidth) + 1;
            Log.d("CalcHeightArticle", "Line nbr: '" + nbrLines + "' for '" + article + "' (" + article.length() + ")");

            h += nbrLines * 30;
        }

        // One 30 px line per payment, regardless of its type.
        for (OrderPayment orderPayment : order.getOrderPaymentList()) {
            h += 30;
        }

        Boolean isEspeces = false;
        Integer nbrNpps = 0;

        // isEspeces becomes true as soon as one payment type is not "NPP"; nbrNpps ends equal to
        // the number of payments of any type.
        for (OrderPayment orderPayment : order.getOrderPaymentList()) {
            if (!orderPayment.getType().equals("NPP")) {
                isEspeces = true;
            }
            nbrNpps ++;
        }

        if (isEspeces) {
            // Payment mode block: title lines + one line per payment
            h += 30 + 30 + 30 + nbrNpps * 30;
        }

        if (nbrAccessImported > 0) {
            // Room for the section headers and totals
            h += 250;
        }

        // Together with the next line this adds 80 px of bottom margin.
        h += 60; // Marges

        h += 20;

        // Size is final from here on; drawing uses absolute y values in startY and relies on h
        // being large enough.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The white fill matters: cropWhitespace treats opaque pixels whose channels are all at
        // least 250 as empty, so unpainted areas can be trimmed.
        canvas.drawColor(Color.WHITE); // On part d'un fond blanc

        Resources res = context.getResources();
        // Resources are decoded and stretched to fixed sizes without keeping their aspect ratio.
        Bitmap headerBitmap = BitmapFactory.decodeResource(res, R.raw.rossi_invoice_header);
        headerBitmap = Bitmap.createScaledBitmap(headerBitmap, 768, 160, true);

        Bitmap footerBitmap1 = BitmapFactory.decodeResource(res, R.raw.rossi_invoice_footer_1);
        footerBitmap1 = Bitmap.createScaledBitmap(footerBitmap1, 768, 94, true);

        Bitmap footerBitmap2 = BitmapFactory.decodeResource(res, R.raw.rossi_invoice_footer_2);
        footerBitmap2 = Bitmap.createScaledBitmap(footerBitmap2, 768, 84, true);

        textPaint.setColor(Color.BLACK);
        // Integer arithmetic: 25*4/5 is 20 and 20*4/5 is 16; largeTextPaint gets 30 and titlePaint
        // 36.
        textPaint.setTextSize(25*4/5);
        textPaint.setTextAlign(Paint.Align.LEFT);

        smallTextPaint.setColor(Color.BLACK);
        smallTextPaint.setTextSize(20*4/5);
        smallTextPaint.setTextAlign(Paint.Align.LEFT);

        boldTextPaint.setColor(Color.BLACK);
        boldTextPaint.setTextSize(25*4/5);
        boldTextPaint.setTextAlign(Paint.Align.LEFT);
        boldTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        rightTextPaint.setColor(Color.BLACK);
        rightTextPaint.setTextSize(25*4/5);
        rightTextPaint.setTextAlign(Paint.Align.RIGHT);

        smallRightTextPaint.setColor(Color.BLACK);
        smallRightTextPaint.setTextSize(20*4/5);
        smallRightTextPaint.setTextAlign(Paint.Align.RIGHT);

        boldRightTextPaint.setColor(Color.BLACK);
        boldRightTextPaint.setTextSize(25*4/5);
        boldRightTextPaint.setTextAlign(Paint.Align.RIGHT);
        boldRightTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        largeTextPaint.setColor(Color.BLACK);
        largeTextPaint.setTextSize(40*3/4);
        largeTextPaint.setTextAlign(Paint.Align.LEFT);

        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(30*6/5);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        boldLargeTextPaint.setColor(Color.BLACK);
        // This is the only paint sized with a float factor, giving 34.5.
        boldLargeTextPaint.setTextSize(30*1.15f);
        boldLargeTextPaint.setTextAlign(Paint.Align.LEFT);
        boldLargeTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        dashedLinePaint.setColor(Color.BLACK);
        dashedLinePaint.setStyle(Paint.Style.STROKE);
        // Dash pattern is 8 px drawn, 4 px gap.
        dashedLinePaint.setPathEffect(new DashPathEffect(new float[] { 8, 4 }, 0));

        Paint paintLine = new Paint();
        paintLine.setColor(Color.BLACK);
        paintLine.setStyle(Paint.Style.STROKE);

        // Rules run from x=32 to x=800, matching the 768 px image width.
        int rightTab = w-32;
        int leftTab = 32;
        int startY = 32;
        int preferHeight;

        int lineHeight = 30;

        // x where values start for labels in the left column.
        int toVendorLeft = 160;

        // Second column: its labels start at 448 and values at 558, for Camion, Tournée and
        // Chauffeur.
        int toRightTruck = 448;
        int toVendorRight = toRightTruck + 110;

        // Column positions of the item tables
        int colArticle = 112;
        // Left edge of the wrapped designation; with its 320 px layout width it ends at 442,
        // before the quantity column's right edge at 492.
        int colDesignation = 122;
        // These column x values are right edges for right-aligned cells; only colDesignation is a
        // left edge.
        int colQuantity = 492;
        int colUnitPrice = 572;
        int colVidange = 632;
        int colLabel = 702;
        int colAmount = 767;

        // The header is drawn at y=32 but startY is then set to its height alone (160), so after
        // the 60 px margin the rule lands at y=220, 28 px below the header's bottom at 192.
        canvas.drawBitmap(headerBitmap, leftTab, startY, null);

        startY = headerBitmap.getHeight();

        // Margin bottom
        startY += 30 * 2;

        canvas.drawLine(leftTab, startY, rightTab, startY, paintLine);

        // Two line steps put the title baseline at y=280.
        preferHeight = lineHeight * 2;
        startY = startY + preferHeight;
        String defaultStr = "";
        String documentTitle = orderData.getLabel_document();
        System.out.println("WIGES --- " + orderData.getLabel_document());
        canvas.drawText(documentTitle, leftTab, startY, titlePaint);


        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        // Falls back to an empty client number when the client has none.
        String clientId = (order != null && order.getClient().getClient() != null) ? order.getClient().getClient() : defaultStr;
        canvas.drawText("Client N° : ", leftTab, startY, boldTextPaint);
        canvas.drawText(clientId, toVendorLeft, startY, textPaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        String orderType = (order != null && orderData.getDocument() != null) ? orderData.getDocument() : defaultStr;
        String orderId = (order != null && orderData.getNo_document() != null) ? orderData.getNo_document() : defaultStr;
        canvas.drawText("Document : ", leftTab, startY, boldTextPaint);
        canvas.drawText(orderType + " " + orderId, toVendorLeft, startY, textPaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        String dateHeure = (order != null && orderData.getDate_livraison() != null) ? orderData.getDate_livraison() : defaultStr;
        canvas.drawText("Date : ", leftTab, startY, boldTextPaint);
        // An empty delivery date falls into formatDate's parse failure, so today's date is
        // printed.
        dateHeure = formatDate(dateHeure, dateTimeFormat, dateFormatTarget);
        canvas.drawText(dateHeure, toVendorLeft, startY, textPaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        canvas.drawText("rappeler lors du paiement", leftTab, startY, boldTextPaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        canvas.drawLine(leftTab, startY, rightTab, startY, dashedLinePaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        String vendor = (orderData != null && orderData.getLabel_vendeur() != null) ? orderData.getLabel_vendeur() : defaultStr;
        canvas.drawText("Repr : ", leftTab, startY, boldTextPaint);
        canvas.drawText(vendor, toVendorLeft, startY, textPaint);

        defaultStr = "";
        // The driver is read here but drawn two rows lower, beside the modification date.
        String driver = (orderData != null && orderData.getLabel_chauffeur() != null) ? orderData.getLabel_chauffeur() : defaultStr;
        defaultStr = "";
        String truck = (orderData != null && orderData.getLabel_camion() != null) ? orderData.getLabel_camion() : defaultStr;
        canvas.drawText("Camion : ", toRightTruck, startY, boldTextPaint);
        canvas.drawText(truck, toVendorRight, startY, textPaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        String creationDate = (orderData != null && orderData.getDateheure_creation() != null) ? orderData.getDateheure_creation() : defaultStr;
        creationDate = formatDate(creationDate, dateTimeFormat, dateFormatTarget);
        canvas.drawText("Crée : ", leftTab, startY, boldTextPaint);
        canvas.drawText(creationDate, toVendorLeft, startY, textPaint);

        defaultStr = "";
        String tour = (orderData != null && orderData.getLabel_tournee() != null) ? orderData.getLabel_tournee() : defaultStr;
        canvas.drawText("Tournée : ", toRightTruck, startY, boldTextPaint);
        canvas.drawText(tour, toVendorRight, startY, textPaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        String modificationDate = (orderData != null && orderData.getDateheure_modif() != null) ? orderData.getDateheure_modif() : defaultStr;
        canvas.drawText("Mod : ", leftTab, startY, boldTextPaint);
        modificationDate = formatDate(modificationDate, dateTimeFormat, dateFormatTarget);
        canvas.drawText(modificationDate, toVendorLeft, startY, textPaint);

        canvas.drawText("Chauffeur : ", toRightTruck, startY, boldTextPaint);
        canvas.drawText(driver, toVendorRight, startY, textPaint);

        // preferHeight is still 30 here.
        startY = startY + preferHeight;
        defaultStr = "";
        String headerText = (orderData != null && orderData.getTexte_tete() != null) ? orderData.getTexte_tete() : defaultStr;
        // Canvas.drawText does not wrap, so a long header text runs past the right edge.
        canvas.drawText(headerText, leftTab, startY, textPaint);

        // Add margin
        startY = startY + 60;


        // FACTURATION LIVRAISON
        canvas.drawText("FACTURATION :", leftTab, startY, boldTextPaint);
        canvas.drawText("LIVRAISON :", toRightTruck, startY, boldTextPaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        // Each of the four address rows draws the billing line at x=32 and the delivery line at
        // x=448 on the same baseline.
        String ligne1Left = (orderData != null && orderData.getClient_ligne1() != null) ? orderData.getClient_ligne1() : defaultStr;
        defaultStr = "";
        String ligne1Right = (orderData != null && orderData.getLivraison_ligne1() != null) ? orderData.getLivraison_ligne1() : defaultStr;
        canvas.drawText(ligne1Left, leftTab, startY, textPaint);
        canvas.drawText(ligne1Right, toRightTruck, startY, textPaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        String ligne2Left = (orderData != null && orderData.getClient_ligne2() != null) ? orderData.getClient_ligne2() : defaultStr;
        defaultStr = "";
        String ligne2Right = (orderData != null && orderData.getLivraison_ligne2() != null) ? orderData.getLivraison_ligne2() : defaultStr;
        canvas.drawText(ligne2Left, leftTab, startY, textPaint);
        canvas.drawText(ligne2Right, toRightTruck, startY, textPaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        String ligne3Left = (orderData != null && orderData.getClient_ligne3() != null) ? orderData.getClient_ligne3() : defaultStr;
        defaultStr = "";
        String ligne3Right = (orderData != null && orderData.getLivraison_ligne3() != null) ? orderData.getLivraison_ligne3() : defaultStr;
        canvas.drawText(ligne3Left, leftTab, startY, textPaint);
        canvas.drawText(ligne3Right, toRightTruck, startY, textPaint);

        preferHeight = lineHeight;
        startY = startY + preferHeight;
        defaultStr = "";
        String ligne4Left = (orderData != null && orderData.getClient_ligne4() != null) ? orderData.getClient_ligne4() : defaultStr;
        defaultStr = "";
        String ligne4Right = (orderData != null && orderData.getLivraison_ligne4() != null) ? orderData.getLivraison_ligne4() : defaultStr;
        canvas.drawText(ligne4Left, leftTab, startY, textPaint);
        canvas.drawText(ligne4Right, toRightTruck, startY, textPaint);

        // Add margin
        startY = startY + 60;



        defaultStr = "";
        String footerText = (orderData != null && orderData.getTexte_pied() != null) ? orderData.getTexte_pied() : defaultStr;
        canvas.drawText(footerText, leftTab, startY, textPaint);

        // Double margins
        startY = startY + 60;



        // MARCHANDISES
        nbrAccessImported = 0;

        // Recounts items flagged imported to decide whether the MARCHANDISES section is drawn at
        // all.
        for (OrderItem orderItem : orderItemList) {
            ArticleData articleData = ZebraPrinter.getArticleData(orderItem);

            if (articleData == null || articleData.getImported() != 1) {
                continue;
            }
            nbrAccessImported++;
        }

        // totalAmount first sums the rounded row amounts and later gains each tax amount, so from
        // the TVA block on it holds goods plus tax.
        Float totalAmount = 0f;
        Float totalVid = 0f;
        Float totalExcise = 0f;

        if (nbrAccessImported > 0) {
            // 1. MARCHANDISES

            canvas.drawText("MARCHANDISES", leftTab, startY, boldTextPaint);

            startY = startY + lineHeight;

            canvas.drawLine(leftTab, startY, rightTab, startY, dashedLinePaint);

            startY = startY + lineHeight;

            // Headers use the same x and alignment as the cells beneath them.
            canvas.drawText("No art", colArticle, startY, boldRightTextPaint);
            canvas.drawText("Designation", colDesignation, startY, boldTextPaint);
            canvas.drawText("Qte", colQuantity, startY, boldRightTextPaint);
            canvas.drawText("P.U.", colUnitPrice, startY, boldRightTextPaint);
            canvas.drawText("Vid.", colVidange, startY, boldRightTextPaint);
            canvas.drawText("Acc.", colLabel, startY, boldRightTextPaint);
            canvas.drawText("Mt.", colAmount, startY, boldRightTextPaint);
            canvas.drawText("CT", rightTab, startY, boldRightTextPaint);

            // Integer arithmetic: 30*2/3 is 20 px between header text and its rule.
            startY = startY + (lineHeight * 2 / 3);

            canvas.drawLine(leftTab, startY, rightTab, startY, dashedLinePaint);

            startY = startY + lineHeight;

            for (OrderItem orderItem : orderItemList) {

                ArticleData articleData = ZebraPrinter.getArticleData(orderItem);

                if (articleData == null || articleData.getImported() != 1) {
                    continue;
                }

                if (articleData == null) {
                    continue;
                }

                // On imprime les vidanges de l'article courant
                defaultStr = "";
                // The printed value is the per-unit vidange times quantity; if it doesn't parse,
                // the raw text is printed and nothing is added to totalVid.
                String vidange = (articleData.getVidange() != null) ? articleData.getVidange() : defaultStr;
                if (vidange != "") {
                    try {
                        Float v = Float.parseFloat(vidange);
                        vidange = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(v * orderItem.getQuantity());
                        totalVid += v * orderItem.getQuantity();
                    } catch (NumberFormatException e) {
                        System.err.println("NumberFormatException: " + e.getMessage());
                    }
                }
                canvas.drawText(vidange, colVidange, startY, smallRightTextPaint);

                // On imprime l'Accise de l'article courant
                defaultStr = "";
                // Same scheme as the vidange cell: per-unit excise times quantity, added to
                // totalExcise only when it parses.
                String excise = (articleData.getAccise() != null) ? articleData.getAccise() : defaultStr;
                if (excise != "") {
                    try {
                        Float e = Float.parseFloat(excise);
                        excise = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(e * orderItem.getQuantity());
                        totalExcise += e * orderItem.getQuantity();
                    } catch (NumberFormatException e) {
                        System.err.println("NumberFormatException: " + e.getMessage());
                    }
                }
                canvas.drawText(excise, colLabel, startY, smallRightTextPaint);

                //DESIGNATION
                String article = orderItem.getArticle().getDesignation();
                System.out.println("WIGES1 --- " + orderItem.getArticle().getDesignation());
                // The designation is wrapped with a StaticLayout 320 px wide at text size 16; its
                // height, not a fixed line height, sets how far the row advances.
                TextPaint myTextPaint = new TextPaint();
                myTextPaint.setTextSize(20 * 4 / 5);

                StaticLayout myStaticLayout = new StaticLayout(
                        article, // The text
                        myTextPaint, // An Android Paint instance
                        320, // Width of the layout in pixels
                        Layout.Alignment.ALIGN_NORMAL,
                        1.0f, // The spacing factor
                        0.0f, // The spacing addition
                        false // Include additional padding for top and bottom in layout bounds
                );

                canvas.save();
                // Translating to startY-15 puts the layout's first line near the baseline of the
                // other cells; save/restore undoes the translation for later drawing.
                canvas.translate(colDesignation, startY - 20 + 5);
                myStaticLayout.draw(canvas);
                canvas.restore();

                canvas.drawText(orderItem.getArticle().getArticle(), colArticle, startY, smallRightTextPaint);

                canvas.drawText(orderItem.getQuantityXPackageForm(), colQuantity, startY, smallRightTextPaint);

                String cellText = articleData.getPuNetHacc();
                // The printed unit price comes from getPuNetHacc, while the row amount below is
                // computed from getPuNet.
                canvas.drawText(cellText, colUnitPrice, startY, smallRightTextPaint);

                // getPuNet must parse; a failure here is not caught.
                Float unitPrice = Float.parseFloat(articleData.getPuNet());
                Float quantity = orderItem.getQuantity();
                // Going through Float.toString keeps the short decimal form, then the product is
                // rounded half-up to cents: 0.125 × 3 gives 0.375, shown as 0.38.
                BigDecimal unitPriceDecimal = new BigDecimal(Float.toString(unitPrice));
                BigDecimal quantityDecimal = new BigDecimal(Float.toString(quantity));
                BigDecimal rowAmount = unitPriceDecimal.multiply(quantityDecimal).setScale(2, BigDecimal.ROUND_HALF_UP);

                cellText = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(rowAmount.floatValue());
                canvas.drawText(cellText, colAmount, startY, smallRightTextPaint);

                //TVA
                canvas.drawText(articleData.getTvaArticle(), rightTab, startY, smallRightTextPaint);

                // Row advance is the wrapped designation's height plus 10 px.
                startY = startY + myStaticLayout.getHeight() + 10;

                // Create line for the Remise
                if (articleData.getRemise() != null && !articleData.getRemise().isEmpty()) {
                    canvas.drawText("Remise", colArticle, startY, smallRightTextPaint);
                    canvas.drawText(articleData.getRemise(), colDesignation, startY, smallTextPaint);
                    startY = startY + 30;
                }

                // Create line for the Retours
                if (articleData.getQte_original() != orderItem.getQuantity()) {
                    System.out.println("WIGES2 --- " + orderItem.getArticle().getDesignation());
                    System.out.println(startY);

                    canvas.drawText("Retour", colArticle, startY, smallRightTextPaint);
                    // This line is not wrapped, so the designation is cut to its first 35
                    // characters.
                    String shortDesignation = orderItem
                            .getArticle()
                            .getDesignation()
                            .substring(0, Math.min(orderItem.getArticle().getDesignation().length(), 35));
                    canvas.drawText(shortDesignation, colDesignation, startY, smallTextPaint);

                    Float returnQuantity = orderItem.getQuantity() - articleData.getQte_original();
                    // defaultStr is empty at this point because the excise step reset it, so the
                    // cell holds only the number and packaging form.
                    defaultStr += DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(returnQuantity);
                    defaultStr += " " + orderItem.getPackagingForm();

                    canvas.drawText(defaultStr, colQuantity, startY, smallRightTextPaint);

                    startY = startY + 30;
                }

                // Adds the same BigDecimal-rounded amount that was printed in the row.
                totalAmount += rowAmount.floatValue();
            }

            canvas.drawLine(leftTab, startY, rightTab, startY, dashedLinePaint);

            // Display Total
            startY = startY + lineHeight;

            defaultStr = "";
            canvas.drawText("Total marchandises hors vidanges : €", colLabel, startY, smallRightTextPaint);
            defaultStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(totalAmount);
            canvas.drawText(defaultStr, rightTab, startY, smallRightTextPaint);

            // Display TVA
            startY = startY + lineHeight;
            Iterator<String> lines;
            // Codes are collected from every item with data, imported or not, in first-seen order.
            // A code carried only by non-imported items still gets a line, with a zero base.
            List<String> uniqueTvaLines = new ArrayList();

            // Collect the distinct TVA codes
            for (OrderItem orderItem : orderItemList) {
                ArticleData articleData = ZebraPrinter.getArticleData(orderItem);

                if (articleData == null) {
                    continue;
                }
                String tvaArticle = articleData.getTvaArticle();

                if (!uniqueTvaLines.contains(tvaArticle)) {
                    uniqueTvaLines.add(tvaArticle);
                }
            }


            // For each code, sums round(pu × qty, 2) over imported items with that code; the rate
            // comes from the last matching item. Two items of 10.00 and 5.00 at rate 17 give base
            // 15.00 and tax 2.55, which is added to totalAmount rounded to cents.
            lines = uniqueTvaLines.iterator();
            while (lines.hasNext()) {
                defaultStr = "";
                String tvaSymbol = lines.next();
                String tvaSymbolLabel = "";
                Float marchAmount = 0f;
                Float marchTva = 0f;

                for (OrderItem orderItem : orderItemList) {
                    ArticleData articleData = ZebraPrinter.getArticleData(orderItem);

                    if (articleData == null || articleData.getImported() != 1 || !articleData.getTvaArticle().equals(tvaSymbol)) {
                        continue;
                    }

                    Float unitPrice = Float.parseFloat(articleData.getPuNet());
                    Float quantity = orderItem.getQuantity();
                    marchAmount += ZebraPrinter.round(unitPrice * quantity, 2);
                    System.out.println("marchAmount (1) = " + marchAmount);
                    marchTva = Float.parseFloat(articleData.getTauxTvaArticle());
                    tvaSymbolLabel = articleData.getTauxTvaArticle();
                }

                String cellText = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(marchAmount);
                String specialValue = "March. " + cellText + " € à " + tvaSymbolLabel + "% : €";

                canvas.drawText(specialValue, colLabel, startY, smallRightTextPaint);
                // The tax shown here is formatted from the unrounded product, while the rounded
                // value is what is added to totalAmount.
                canvas.drawText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(marchAmount * (marchTva / 100)), rightTab, startY, smallRightTextPaint);
                startY = startY + lineHeight;

                totalAmount += ZebraPrinter.round(marchAmount * (marchTva / 100), 2);
            }

            // Display vidanges amount
            defaultStr = "";
            canvas.drawText("Total vidanges : €", colLabel, startY, smallRightTextPaint);
            defaultStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(totalVid);
            canvas.drawText(defaultStr, rightTab, startY, smallRightTextPaint);
            // preferHeight is still 30, the same step as lineHeight.
            startY = startY + preferHeight;

            defaultStr = "";
            canvas.drawText("Total accises (inclus) : €", colLabel, startY, smallRightTextPaint);
            defaultStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(totalExcise);
            canvas.drawText(defaultStr, rightTab, startY, smallRightTextPaint);
            startY = startY + preferHeight;

            defaultStr = "";
            canvas.drawText("Sous-total : €", colLabel, startY, smallRightTextPaint);
            // Sous-total is goods plus tax plus the vidange total.
            defaultStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(totalAmount + totalVid);
            canvas.drawText(defaultStr, rightTab, startY, smallRightTextPaint);

            // Margin to next section
            startY = startY + lineHeight + lineHeight;
        }



        // 2. VIDANGES
        nbrAccessImported = 0;

        // Counts items not flagged imported, including those without article data, to decide
        // whether the VIDANGES section is drawn.
        for (OrderItem orderItem : orderItemList) {
            ArticleData articleData = ZebraPrinter.getArticleData(orderItem);

            if (articleData != null && articleData.getImported() == 1) {
                continue;
            }
            nbrAccessImported += 1;
        }

        Float subTotalColAmount = 0f;

        if (nbrAccessImported > 0) {
            canvas.drawText("VIDANGES", leftTab, startY, boldTextPaint);

            startY = startY + lineHeight;

            canvas.drawLine(leftTab, startY, rightTab, startY, dashedLinePaint);

            preferHeight = lineHeight;
            startY = startY + preferHeight;
            canvas.drawText("Type vidange", leftTab, startY, boldTextPaint);
            // These fixed x values, 632 and 702, equal colVidange and colLabel.
            canvas.drawText("Retour", 512 + 120, startY, boldRightTextPaint);
            canvas.drawText("Mt.", 512 + 190, startY, boldRightTextPaint);
            canvas.drawText("Total   €", rightTab, startY, boldRightTextPaint);

            startY = startY + (lineHeight * 2 / 3);

            canvas.drawLine(leftTab, startY, rightTab, startY, dashedLinePaint);

            preferHeight = lineHeight;
            startY = startY + preferHeight;

            for (OrderItem orderItem : orderItemList) {
                ArticleData articleData = ZebraPrinter.getArticleData(orderItem);

                if (articleData != null && articleData.getImported() == 1) {
                    continue;
                }

                // Only negative quantities are listed; items with zero or positive quantity are
                // skipped even though they were counted above.
                if (orderItem.getQuantity() >= 0) {
                    continue;
                }

                defaultStr = "";
                // articleData may be null here, so each access is guarded and v stays 0.
                String vidange = (articleData != null && articleData.getVidange() != null) ? articleData.getVidange() : defaultStr;
                Float v = 0.f;

                if (articleData != null && vidange != "") {
                    try {
                        v = Float.parseFloat(vidange);
                        // With a negative quantity this sum goes below zero: v 0.10 and quantity
                        // -12 add -1.20.
                        subTotalColAmount += v * orderItem.getQuantity();
                    } catch (NumberFormatException e) {
                        System.err.println("NumberFormatException: " + e.getMessage());
                    }
                }

                String orderItemQuantity = Float.toString(orderItem.getQuantity());

                // Keeps the integer part by cutting Float.toString at the decimal point: -12.0
                // prints as "-12".
                defaultStr = orderItemQuantity.substring(0, orderItemQuantity.indexOf('.'));

                String orderItemArticle = orderItem.getArticle().getArticle() + " " + orderItem.getArticle().getPackagingForm();

                canvas.drawText(orderItemArticle, leftTab, startY, smallTextPaint);
                canvas.drawText(defaultStr, 512 + 120, startY, smallRightTextPaint);
                canvas.drawText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(v), 512 + 190, startY, smallRightTextPaint);

                canvas.drawText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(v * orderItem.getQuantity()), rightTab, startY, smallRightTextPaint);

                startY = startY + preferHeight;
            }

            canvas.drawLine(leftTab, startY, rightTab, startY, dashedLinePaint);

            preferHeight = lineHeight;
            startY = startY + preferHeight;

            defaultStr = "";
            canvas.drawText("Total vidanges retour : €", 512 + 190, startY, smallRightTextPaint);
            defaultStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(subTotalColAmount);
            canvas.drawText(defaultStr, rightTab, startY, smallRightTextPaint);
            startY = startY + preferHeight + lineHeight;

            defaultStr = "";
            // This sub-total repeats goods plus tax plus vidanges from the MARCHANDISES block.
            canvas.drawText("Sous-total marchandises : €", 512 + 190, startY, rightTextPaint);
            defaultStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(totalVid + totalAmount);
            canvas.drawText(defaultStr, rightTab, startY, rightTextPaint);

            startY = startY + preferHeight;
            defaultStr = "";
            canvas.drawText("Sous-total vidanges retour : €", 512 + 190, startY, rightTextPaint);
            defaultStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(subTotalColAmount);
            canvas.drawText(defaultStr, rightTab, startY, rightTextPaint);
            startY = startY + preferHeight;
        } else {
            subTotalColAmount = 0f;
        }

        defaultStr = "";

        canvas.drawText("TOTAL FACTURE : €", colLabel, startY, boldRightTextPaint);
        // Grand total is goods plus tax, plus the vidange total, plus the returns sub-total, which
        // is zero or negative: 100.00 of goods with 17.00 tax, 2.00 vidange and -1.20 returns
        // gives 117.80.
        defaultStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(totalAmount + totalVid + subTotalColAmount);
        canvas.drawText(defaultStr, rightTab, startY, boldRightTextPaint);

        startY = startY + preferHeight;
        if (isEscompte) {
            defaultStr = "Escompte " + Float.toString(Float.parseFloat(orderData.getEscompte())) + " % : €";
            canvas.drawText(defaultStr, colLabel, startY, smallRightTextPaint);
            // The discount amount is taken from totalAmount (goods plus tax) only; it is shown and
            // not subtracted from the grand total. A 2% discount on 117.00 shows 2.34.
            defaultStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(totalAmount * (Float.parseFloat(orderData.getEscompte()) / 100));
            canvas.drawText(defaultStr, rightTab, startY, smallRightTextPaint);
        }

        startY = startY + preferHeight + preferHeight;
        // Right-aligned at x=800, like the label below it.
        canvas.drawText("Conditions de paiement", rightTab, startY, rightTextPaint);

        startY = startY + lineHeight;
        canvas.drawText(orderData.getLabel_cond_paiement(), rightTab, startY, smallRightTextPaint);

        // Drawn only when some payment is not of type NPP; then every payment is listed, NPP ones
        // included.
        if (isEspeces) {
            startY = startY + preferHeight;
            startY = startY + preferHeight;
            canvas.drawText("Mode de paiement", rightTab, startY, rightTextPaint);
            startY = startY + preferHeight;
            for (OrderPayment orderPayment : order.getOrderPaymentList()) {
                defaultStr = orderPayment.getLabel() + " : €";
                canvas.drawText(defaultStr, colLabel, startY, smallRightTextPaint);
                defaultStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(orderPayment.getAmount());
                canvas.drawText(defaultStr, rightTab, startY, smallRightTextPaint);
                startY = startY + preferHeight;
            }
        }

        if (signatureBitmap != null) {
            // The signature is drawn at x=0 at its own size, so anything wider than 832 px is
            // clipped.
            canvas.drawBitmap(signatureBitmap, 0, startY, null);
            startY += signatureBitmap.getHeight();
        }

        startY = startY + 30;
        canvas.drawLine(leftTab, startY, rightTab, startY, dashedLinePaint);

        startY = startY + 30;
        // The two footer images are stacked with 30 px between them.
        canvas.drawBitmap(footerBitmap1, leftTab, startY, null);
        startY += (footerBitmap1.getHeight() + 30);
        canvas.drawBitmap(footerBitmap2, leftTab, startY, null);

        // The draft stamp is scaled to 600×500 and drawn at x=116, so it spans to 716; it repeats
        // every 600 px from y=200 while startY is below h, and do-while draws it at least once,
        // over content already drawn.
        if (isDraft.length > 0) {
            if (isDraft[0]) {
                Bitmap draftBitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.draft_dotted);
                draftBitmap = Bitmap.createScaledBitmap(draftBitmap, 600,500,true);

                startY = 200;
                do {
                    canvas.drawBitmap(draftBitmap, 116, startY, null);
                    startY += draftBitmap.getHeight() + 100;
                } while (h > startY);
            }
        }

        // A threshold of 250 trims rows and columns that are fully opaque and nearly white,
        // including the unused bottom of the height estimate.
        bitmap = cropWhitespace(bitmap, 250);
        // toMonochrome writes alpha 255 into every pixel, so ensureOpaque finds no translucent
        // pixel to blend after it.
        bitmap = toMonochrome(bitmap);
        bitmap = ensureOpaque(bitmap);

        return bitmap;
    }

	/**
	 * Moves each edge inward one row or column at a time and stops at the first line holding a
	 * non-white pixel; rows are trimmed first, then columns are tested over the full height. If
	 * content spans rows 40..900 and columns 32..800, the result is 769×861 taken from (32, 40).
	 */
	private static Bitmap cropWhitespace(Bitmap source, int alphaThreshold) {
		int w = source.getWidth();
		int h = source.getHeight();
		int top = 0;
		int bottom = h - 1;
		int left = 0;
		int right = w - 1;

		int[] rowPixels = new int[w];
		while (top <= bottom) {
			// Stride w with height 1 reads exactly one row into rowPixels.
			source.getPixels(rowPixels, 0, w, 0, top, w, 1);
			if (!isAllWhite(rowPixels, alphaThreshold)) break;
			top++;
		}
		while (bottom >= top) {
			source.getPixels(rowPixels, 0, w, 0, bottom, w, 1);
			if (!isAllWhite(rowPixels, alphaThreshold)) break;
			bottom--;
		}

		int[] colPixels = new int[h];
		while (left <= right) {
			// Stride 1, width 1 and height h read one whole column into colPixels.
			source.getPixels(colPixels, 0, 1, left, 0, 1, h);
			if (!isAllWhite(colPixels, alphaThreshold)) break;
			left++;
		}
		while (right >= left) {
			source.getPixels(colPixels, 0, 1, right, 0, 1, h);
			if (!isAllWhite(colPixels, alphaThreshold)) break;
			right--;
		}

		// An entirely white source leaves no rows or columns, so a 1×1 ALPHA_8 bitmap is returned
		// instead of an empty one.
		if (left > right || top > bottom) {
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
		}

		return Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
	}

	/**
	 * The threshold is compared against each colour channel, while alpha must be exactly 255: with
	 * 250, 0xFFFAFAFA counts as white and 0xFFF9FFFF does not. An empty array counts as white.
	 */
	private static boolean isAllWhite(int[] pixels, int alphaThreshold) {
		for (int color : pixels) {
			// The arithmetic shift sign-extends, but masking with 0xFF keeps only the alpha byte.
			int alpha = (color >> 24) & 0xFF;
			int red = (color >> 16) & 0xFF;
			int green = (color >> 8) & 0xFF;
			int blue = color & 0xFF;
			if (alpha != 255 || red < alphaThreshold || green < alphaThreshold || blue < alphaThreshold) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Converts each pixel to luminance with Rec. 709 weights and thresholds at 160: pure red gives
	 * 54 and turns black, yellow gives 236 and turns white. Alpha is ignored, so a transparent
	 * black pixel becomes opaque black.
	 */
	private static Bitmap toMonochrome(Bitmap source) {
		// A mutable copy is needed for setPixels; the source bitmap is not modified.
		Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
		int width = output.getWidth();
		int height = output.getHeight();
		int[] pixels = new int[width];
		for (int y = 0; y < height; y++) {
			output.getPixels(pixels, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				int color = pixels[x];
				int red = (color >> 16) & 0xFF;
				int green = (color >> 8) & 0xFF;
				int blue = color & 0xFF;
				int gray = (int) (red * 0.2126f + green * 0.7152f + blue * 0.0722f);
				int value = gray < 160 ? 0 : 255;
				pixels[x] = (0xFF << 24) | (value << 16) | (value << 8) | value;
			}
			output.setPixels(pixels, 0, width, 0, y, width, 1);
		}
		return output;
	}

	/**
	 * Composites every translucent pixel over white with channel = (c × a + 255 × (255 − a)) /
	 * 255: black at alpha 128 becomes 127. A bitmap without alpha is returned as is.
	 */
	private static Bitmap ensureOpaque(Bitmap source) {
		if (!source.hasAlpha()) {
			return source;
		}
		Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
		int width = output.getWidth();
		int height = output.getHeight();
		int[] pixels = new int[width];
		for (int y = 0; y < height; y++) {
			output.getPixels(pixels, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				int color = pixels[x];
				// The logical shift reads the alpha byte without sign extension.
				int alpha = (color >>> 24) & 0xFF;
				// Fully opaque pixels keep their colour.
				if (alpha == 255) {
					continue;
				}
				int inv = 255 - alpha;
				int red = ((color >> 16) & 0xFF) * alpha + 255 * inv;
				int green = ((color >> 8) & 0xFF) * alpha + 255 * inv;
				int blue = (color & 0xFF) * alpha + 255 * inv;
				red /= 255;
				green /= 255;
				blue /= 255;
				pixels[x] = (0xFF << 24) | (red << 16) | (green << 8) | blue;
			}
			output.setPixels(pixels, 0, width, 0, y, width, 1);
		}
		return output;
	}
}
