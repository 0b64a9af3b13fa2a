/*
 * Serves fixed JSON payloads in place of live API responses: the one method switches on the API
 * name and, for most names, on an exact URL-parameter string, then hands back a hard-coded literal
 * through a single return. Nothing is computed, so every answer depends only on those two strings.
 * The class has no fields, so calls share no state and need no order. The payloads reuse the same
 * device ids and values across endpoints (device 808 appears in the plan list, favourites,
 * per-device plan, plan detail, service history, documents and detail payloads), so one device
 * shows the same data wherever it is requested.
 */
package com.rallelia.evispro;

/**
 * Declares no constructor and no fields, so the default constructor is enough and one instance can
 * be reused for any number of calls from any caller.
 */
public class ReturnDemoData {
// Returns canned JSON responses for the demo account; unknown API names or parameters yield an empty string.
public String returnDemoData(String apiNr, String urlParameters){
    // Every branch ends in a break and reaches the single return at the bottom, so this variable
    // is the only output. It starts as the empty string and is only ever assigned string literals,
    // so the method never returns null.
    String result = "";
    // Only the kontrstav branch writes this variable, and each of its cases copies it into result,
    // because result alone is returned.
    String demoData="";
    // A Java String switch compares with equals, so apiNr must match a label exactly, including
    // case. A null apiNr throws NullPointerException here before any branch runs. Each case needs
    // its break: without one, control falls into the next case and that case's assignment could
    // overwrite result.
    switch(apiNr){
        // Returns plain text, not JSON. urlParameters is never read here, so this branch works
        // even when it is null.
        case "evismon": result = "ok";break;
        // Several counters equal the sizes of lists served below: plan 18 and planp 15 are the row
        // counts of the two non-empty planzarizeni variants, planu 0 matches its empty variant,
        // and oblibene 3 matches the three favourites. Editing one of those lists without these
        // numbers makes the summary disagree with the lists. urlParameters is ignored.
        case "info": result = "{\"zarizeni\":17,\"plan\":18,\"planu\":0,\"planp\":15,\"servis\":0,\"zadanky\":13,\"mena\":\"Kč\",\"zpracovano\":8,\"evismobile\":\"demo\",\"evisuserid\":393,\"oblibene\":3}";break;
        // Plan list across all devices. Three smer strings are recognised, and the chosen one
        // decides between an 18-row list, an empty array and a 15-row list.
        case "planzarizeni": 
            // The nested switch uses equals too, so a null urlParameters throws
            // NullPointerException here. The labels include the leading ampersand, so the caller's
            // string must start with it.
            switch(urlParameters){
               // The largest variant: 18 rows ordered by dplan ascending, with the two null-dplan
               // rows for id_z 825 first. A device appears once per maintenance type (typp); for
               // example id_z 808 has C, R, T and V rows, the same four that the plan branch
               // returns for that device.
               case "&smer=QQ==":
                    // Inner quotes are escaped with backslashes, so each concatenated piece is a
                    // valid Java literal. Commas sit only between objects, so the joined text is
                    // one valid JSON array. dplan is either a dd.MM.yyyy string or a JSON null,
                    // not an empty string.
                    result="[{\"id_z\":825,\"typp\":\"S\",\"dplan\":null,\"hlasitph\":0,\"nazevz\":\"toto je strasne dlouhý nazev zarizeni pro kontrolu tiski za.\",\"typz\":\"t\",\"invcis\":\"i\",\"vc\":\"123456789012345678901234567890\",\"sekce\":0,\"org\":\"03\",\"nazevp\":\"Prohlídka\"},"
                            + "{\"id_z\":825,\"typp\":\"T\",\"dplan\":null,\"hlasitph\":0,\"nazevz\":\"toto je strasne dlouhý nazev zarizeni pro kontrolu tiski za.\",\"typz\":\"t\",\"invcis\":\"i\",\"vc\":\"123456789012345678901234567890\",\"sekce\":0,\"org\":\"03\",\"nazevp\":\"Tech.kontrola\"},"
                            + "{\"id_z\":805,\"typp\":\"T\",\"dplan\":\"12.05.2019\",\"hlasitph\":14,\"nazevz\":\"Osobní automobil ŠKODA\",\"typz\":\"OCTAVIA II\",\"invcis\":\"3\",\"vc\":\"TMB05889\",\"sekce\":2,\"org\":\"02\",\"nazevp\":\"Tech.kontrola\"},"
                            + "{\"id_z\":801,\"typp\":\"T\",\"dplan\":\"09.07.2019\",\"hlasitph\":14,\"nazevz\":\"Výtah VOTOLIFT\",\"typz\":\"SUPERLIFT VS150\",\"invcis\":\"2\",\"vc\":\"569962584125\",\"sekce\":3,\"org\":\"01\",\"nazevp\":\"Tech.kontrola\"},"
                            + "{\"id_z\":717,\"typp\":\"T\",\"dplan\":\"13.07.2019\",\"hlasitph\":14,\"nazevz\":\"Tlaková nádoba JOVAL\",\"typz\":\"750L stojatá 8bar\",\"invcis\":\"215454558\",\"vc\":\"7201473\",\"sekce\":4,\"org\":\"03\",\"nazevp\":\"Tech.kontrola\"},"
                            + "{\"id_z\":806,\"typp\":\"T\",\"dplan\":\"06.10.2019\",\"hlasitph\":5000,\"nazevz\":\"EKG - Cardioline\",\"typz\":\"AR 600 adv\",\"invcis\":\"123456789\",\"vc\":\"987654321\",\"sekce\":6,\"org\":\"01\",\"nazevp\":\"Tech.kontrola\"},"
                            + "{\"id_z\":810,\"typp\":\"T\",\"dplan\":\"10.10.2021\",\"hlasitph\":30,\"nazevz\":\"Hasicí přístroj práškový\",\"typz\":\"HP 1000\",\"invcis\":\"12211154\",\"vc\":\"K548774S54\",\"sekce\":7,\"org\":\"03\",\"nazevp\":\"Tech.kontrola\"},"
                            + "{\"id_z\":809,\"typp\":\"T\",\"dplan\":\"08.09.2022\",\"hlasitph\":14,\"nazevz\":\"Vysokozdvižný vozík LINDE\",\"typz\":\"H 16D\",\"invcis\":\"25669854\",\"vc\":\"25uzt589662147zm\",\"sekce\":2,\"org\":\"01\",\"nazevp\":\"Tech.kontrola\"},"
                            + "{\"id_z\":808,\"typp\":\"C\",\"dplan\":\"20.06.2023\",\"hlasitph\":14,\"nazevz\":\"AB soustruh\",\"typz\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"sekce\":1,\"org\":\"01\",\"nazevp\":\"Čištění\"},"
                            + "{\"id_z\":807,\"typp\":\"K\",\"dplan\":\"22.11.2023\",\"hlasitph\":14,\"nazevz\":\"Analytická váha\",\"typz\":\"PA 114C\",\"invcis\":\"4\",\"vc\":\"1256889524VE\",\"sekce\":5,\"org\":\"01\",\"nazevp\":\"Kalibrace\"},"
                            + "{\"id_z\":840,\"typp\":\"S\",\"dplan\":\"19.01.2024\",\"hlasitph\":14,\"nazevz\":\"notebook\",\"typz\":\"hp\",\"invcis\":\"250\",\"vc\":\"123\",\"sekce\":1,\"org\":\"00\",\"nazevp\":\"Prohlídka\"},"
                            + "{\"id_z\":801,\"typp\":\"R\",\"dplan\":\"20.04.2024\",\"hlasitph\":14,\"nazevz\":\"Výtah VOTOLIFT\",\"typz\":\"SUPERLIFT VS150\",\"invcis\":\"2\",\"vc\":\"569962584125\",\"sekce\":3,\"org\":\"01\",\"nazevp\":\"Revize\"},"
                            + "{\"id_z\":338,\"typp\":\"I\",\"dplan\":\"20.04.2024\",\"hlasitph\":14,\"nazevz\":\"Amnioskop\",\"typz\":\"MT 1200\",\"invcis\":\"1\",\"vc\":\"834482\",\"sekce\":6,\"org\":\"02\",\"nazevp\":\"Instruktáž\"},"
                            + "{\"id_z\":338,\"typp\":\"R\",\"dplan\":\"20.04.2024\",\"hlasitph\":14,\"nazevz\":\"Amnioskop\",\"typz\":\"MT 1200\",\"invcis\":\"1\",\"vc\":\"834482\",\"sekce\":6,\"org\":\"02\",\"nazevp\":\"Revize\"},"
                            + "{\"id_z\":808,\"typp\":\"R\",\"dplan\":\"22.06.2024\",\"hlasitph\":14,\"nazevz\":\"AB soustruh\",\"typz\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"sekce\":1,\"org\":\"01\",\"nazevp\":\"Revize\"},"
                            + "{\"id_z\":808,\"typp\":\"T\",\"dplan\":\"22.06.2024\",\"hlasitph\":14,\"nazevz\":\"AB soustruh\",\"typz\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"sekce\":1,\"org\":\"01\",\"nazevp\":\"Tech.kontrola\"},"
                            + "{\"id_z\":808,\"typp\":\"V\",\"dplan\":\"22.06.2024\",\"hlasitph\":10,\"nazevz\":\"AB soustruh\",\"typz\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"sekce\":1,\"org\":\"01\",\"nazevp\":\"Validace\"},"
                            + "{\"id_z\":806,\"typp\":\"M\",\"dplan\":\"20.10.2024\",\"hlasitph\":14,\"nazevz\":\"EKG - Cardioline\",\"typz\":\"AR 600 adv\",\"invcis\":\"123456789\",\"vc\":\"987654321\",\"sekce\":6,\"org\":\"01\",\"nazevp\":\"Měření\"}]\n";
               // Leaves only the inner smer switch; the outer case still needs its own break
               // further down.
               break;
               // Recognised, but with no rows.
               case "&smer=VQ==":
                   // Returns an empty JSON array rather than the empty string, so a recognised
                   // smer value with no rows stays distinguishable from an unrecognised one.
                   result="[]\n";
                  break;
               case "&smer=UA==":
                   // 15 rows: the 18-row list without its two id_z 825 rows and without its final
                   // 806 measurement row (typp M). The remaining rows keep the same order and
                   // values.
                   result="[{\"id_z\":805,\"typp\":\"T\",\"dplan\":\"12.05.2019\",\"hlasitph\":14,\"nazevz\":\"Osobní automobil ŠKODA\",\"typz\":\"OCTAVIA II\",\"invcis\":\"3\",\"vc\":\"TMB05889\",\"sekce\":2,\"org\":\"02\",\"nazevp\":\"Tech.kontrola\"},"
                           + "{\"id_z\":801,\"typp\":\"T\",\"dplan\":\"09.07.2019\",\"hlasitph\":14,\"nazevz\":\"Výtah VOTOLIFT\",\"typz\":\"SUPERLIFT VS150\",\"invcis\":\"2\",\"vc\":\"569962584125\",\"sekce\":3,\"org\":\"01\",\"nazevp\":\"Tech.kontrola\"},"
                           + "{\"id_z\":717,\"typp\":\"T\",\"dplan\":\"13.07.2019\",\"hlasitph\":14,\"nazevz\":\"Tlaková nádoba JOVAL\",\"typz\":\"750L stojatá 8bar\",\"invcis\":\"215454558\",\"vc\":\"7201473\",\"sekce\":4,\"org\":\"03\",\"nazevp\":\"Tech.kontrola\"},"
                           + "{\"id_z\":806,\"typp\":\"T\",\"dplan\":\"06.10.2019\",\"hlasitph\":5000,\"nazevz\":\"EKG - Cardioline\",\"typz\":\"AR 600 adv\",\"invcis\":\"123456789\",\"vc\":\"987654321\",\"sekce\":6,\"org\":\"01\",\"nazevp\":\"Tech.kontrola\"},"
                           + "{\"id_z\":810,\"typp\":\"T\",\"dplan\":\"10.10.2021\",\"hlasitph\":30,\"nazevz\":\"Hasicí přístroj práškový\",\"typz\":\"HP 1000\",\"invcis\":\"12211154\",\"vc\":\"K548774S54\",\"sekce\":7,\"org\":\"03\",\"nazevp\":\"Tech.kontrola\"},"
                           + "{\"id_z\":809,\"typp\":\"T\",\"dplan\":\"08.09.2022\",\"hlasitph\":14,\"nazevz\":\"Vysokozdvižný vozík LINDE\",\"typz\":\"H 16D\",\"invcis\":\"25669854\",\"vc\":\"25uzt589662147zm\",\"sekce\":2,\"org\":\"01\",\"nazevp\":\"Tech.kontrola\"},"
                           + "{\"id_z\":808,\"typp\":\"C\",\"dplan\":\"20.06.2023\",\"hlasitph\":14,\"nazevz\":\"AB soustruh\",\"typz\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"sekce\":1,\"org\":\"01\",\"nazevp\":\"Čištění\"},"
                           + "{\"id_z\":807,\"typp\":\"K\",\"dplan\":\"22.11.2023\",\"hlasitph\":14,\"nazevz\":\"Analytická váha\",\"typz\":\"PA 114C\",\"invcis\":\"4\",\"vc\":\"1256889524VE\",\"sekce\":5,\"org\":\"01\",\"nazevp\":\"Kalibrace\"},"
                           + "{\"id_z\":840,\"typp\":\"S\",\"dplan\":\"19.01.2024\",\"hlasitph\":14,\"nazevz\":\"notebook\",\"typz\":\"hp\",\"invcis\":\"250\",\"vc\":\"123\",\"sekce\":1,\"org\":\"00\",\"nazevp\":\"Prohlídka\"},"
                           + "{\"id_z\":801,\"typp\":\"R\",\"dplan\":\"20.04.2024\",\"hlasitph\":14,\"nazevz\":\"Výtah VOTOLIFT\",\"typz\":\"SUPERLIFT VS150\",\"invcis\":\"2\",\"vc\":\"569962584125\",\"sekce\":3,\"org\":\"01\",\"nazevp\":\"Revize\"},"
                           + "{\"id_z\":338,\"typp\":\"I\",\"dplan\":\"20.04.2024\",\"hlasitph\":14,\"nazevz\":\"Amnioskop\",\"typz\":\"MT 1200\",\"invcis\":\"1\",\"vc\":\"834482\",\"sekce\":6,\"org\":\"02\",\"nazevp\":\"Instruktáž\"},"
                           + "{\"id_z\":338,\"typp\":\"R\",\"dplan\":\"20.04.2024\",\"hlasitph\":14,\"nazevz\":\"Amnioskop\",\"typz\":\"MT 1200\",\"invcis\":\"1\",\"vc\":\"834482\",\"sekce\":6,\"org\":\"02\",\"nazevp\":\"Revize\"},"
                           + "{\"id_z\":808,\"typp\":\"R\",\"dplan\":\"22.06.2024\",\"hlasitph\":14,\"nazevz\":\"AB soustruh\",\"typz\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"sekce\":1,\"org\":\"01\",\"nazevp\":\"Revize\"},"
                           + "{\"id_z\":808,\"typp\":\"T\",\"dplan\":\"22.06.2024\",\"hlasitph\":14,\"nazevz\":\"AB soustruh\",\"typz\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"sekce\":1,\"org\":\"01\",\"nazevp\":\"Tech.kontrola\"},"
                           + "{\"id_z\":808,\"typp\":\"V\",\"dplan\":\"22.06.2024\",\"hlasitph\":10,\"nazevz\":\"AB soustruh\",\"typz\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"sekce\":1,\"org\":\"01\",\"nazevp\":\"Validace\"}]\n";

               // Exits the inner switch only.
               break;
            }
     // Exits the outer switch. Without it, the plan case would run next with the same
     // urlParameters.
     break;
        // Per-device plan rows. The whole label, including the trailing empty qrcode parameter,
        // must match; an idz string alone leaves result empty.
        case "plan":
            // Any string other than these three falls out of the switch with result still empty.
            switch(urlParameters){
               case "&idz=ODA4&qrcode=":
                   // Four rows for id_z 808, one per maintenance type, with the same dplan and
                   // hlasit values as its rows in the planzarizeni list. The field names differ
                   // from that list: typ and hlasit here versus typp and hlasitph there, and
                   // device fields carry a zar prefix.
                   result="[{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"R\",\"hlasit\":14,\"nazev\":\"Revize\",\"dplan\":\"22.06.2024\",\"id_z\":808},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"T\",\"hlasit\":14,\"nazev\":\"Tech.kontrola\",\"dplan\":\"22.06.2024\",\"id_z\":808},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"V\",\"hlasit\":10,\"nazev\":\"Validace\",\"dplan\":\"22.06.2024\",\"id_z\":808},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"hlasit\":14,\"nazev\":\"Čištění\",\"dplan\":\"20.06.2023\",\"id_z\":808}]\n";
                   break;
               case "&idz=ODA1&qrcode=":
                   // A single row for id_z 805, matching its Tech.kontrola row in the plan list;
                   // hlasit is 14 in both.
                   result="[{\"zarnazev\":\"Osobní automobil ŠKODA\",\"zartyp\":\"OCTAVIA II\",\"zarvc\":\"TMB05889\",\"zarinvcis\":\"3\",\"zarsekce\":2,\"zarorg\":\"02\",\"typ\":\"T\",\"hlasit\":14,\"nazev\":\"Tech.kontrola\",\"dplan\":\"12.05.2019\",\"id_z\":805}]\n";
                   break;
               case "&idz=ODA3&qrcode=":
                   // A single row for id_z 807, the Kalibrace entry, again matching the plan list
                   // row for that device.
                   result="[{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"K\",\"hlasit\":14,\"nazev\":\"Kalibrace\",\"dplan\":\"22.11.2023\",\"id_z\":807}]\n";
                   break;
            }
            // Without this break, the favourites case would run next and replace the plan rows.
            break;
        case "oblibenezarizeni":
            // Favourites are not filtered by urlParameters. There are three records, the count
            // reported as oblibene in info. dplanu is an ISO-8601 UTC timestamp rather than the
            // dd.MM.yyyy strings used by the plan endpoints. iu is the unpadded id 2, and unlike
            // most payloads this one has no trailing newline.
            result="[{\"id\":808,\"nazev\":\"AB soustruh\",\"typ\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"org\":\"01\",\"dplanu\":\"2023-06-20T00:00:00.000Z\",\"iu\":\"2\",\"qrkod\":\"100\",\"sekce\":1},"
                    + "{\"id\":807,\"nazev\":\"Analytická váha\",\"typ\":\"PA 114C\",\"invcis\":\"4\",\"vc\":\"1256889524VE\",\"org\":\"01\",\"dplanu\":\"2023-11-22T00:00:00.000Z\",\"iu\":\"2\",\"qrkod\":\"300\",\"sekce\":5},"
                    + "{\"id\":805,\"nazev\":\"Osobní automobil ŠKODA\",\"typ\":\"OCTAVIA II\",\"invcis\":\"3\",\"vc\":\"TMB05889\",\"org\":\"02\",\"dplanu\":\"2019-05-12T00:00:00.000Z\",\"iu\":\"4\",\"qrkod\":\"500\",\"sekce\":2}]";
            break;
        case "serviszarizeni":
            // Only this one parameter string returns data. The unbraced if governs just the
            // assignment, so the break below runs either way. A null urlParameters throws
            // NullPointerException from equals here.
            if(urlParameters.equals("&smer=UDc="))
                result="[{\"idz\":808,\"ids\":226,\"typs\":\"DP\",\"datums\":\"22.08.2024\",\"nazevz\":\"AB soustruh\",\"typz\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"sekce\":1,\"org\":\"01\",\"nazevs\":\"Denní prohlídka\"}]\n";
            // Ends serviszarizeni whether or not the parameter matched. The returned row (ids 226,
            // typs DP) is the same event that heads the 808 service history below.
            break;
        case "idzarizeni":
            // Full device detail. Unlike plan, servis and dokumenty, these labels have no qrcode
            // suffix, so the strings those branches accept leave result empty here.
            switch(urlParameters){
               case "&idz=ODA1":
                   // Keys are Czech display labels with spaces, dots and accented letters, so a
                   // reader must look them up by exact text. D.zařazení can be a JSON null, while
                   // the other date fields are dd.MM.yyyy strings.
                   result="[{\"id\":805,\"Název\":\"Osobní automobil ŠKODA\",\"Typ\":\"OCTAVIA II\",\"Inv.číslo\":\"3\",\"Středisko\":\"02\",\"Umístění\":\"pracoviště 4/02\",\"Výr.číslo\":\"TMB05889\",\"QR kód\":\"500\",\"Stav zařízení\":\"Nový\",\"D.zařazení\":null,\"D.zprovoznění\":\"01.10.2009\",\"Hláš.údržby\":\"28.04.2019\",\"Serv.organizace\":\"Skoda auto\",\"Poznámka\":\"leasing\",\"sekce\":2}]\n";
                   break;
               case "&idz=ODA3":
                   // The device with id 807; its QR kód 300 matches qrkod 300 in the favourites
                   // and kontrola_iu payloads.
                   result="[{\"id\":807,\"Název\":\"Analytická váha\",\"Typ\":\"PA 114C\",\"Inv.číslo\":\"4\",\"Středisko\":\"01\",\"Umístění\":\"pracoviště 2/01\",\"Výr.číslo\":\"1256889524VE\",\"QR kód\":\"300\",\"Stav zařízení\":\"Nový\",\"D.zařazení\":\"10.10.2005\",\"D.zprovoznění\":\"12.05.2004\",\"Hláš.údržby\":\"08.11.2023\",\"Serv.organizace\":\"Goro, spol. s r.o.\",\"Poznámka\":\"Funkce: vážení, tára, počítání kusů s automatickým přepočítáváním, stanovení hustoty / specifické hmotnosti pomocí závěsného vážení\",\"sekce\":5}]\n";
                   break;
               case "&idz=ODA4":
                   // The QR kód 100 matches qrkod 100 for id 808 in the favourites payload. The
                   // Poznámka text contains commas and hyphens, which need no escaping inside a
                   // Java string.
                   result="[{\"id\":808,\"Název\":\"AB soustruh\",\"Typ\":\"AB550\",\"Inv.číslo\":\"5\",\"Středisko\":\"01\",\"Umístění\":\"pracoviště 2/01\",\"Výr.číslo\":\"11447741485568\",\"QR kód\":\"100\",\"Stav zařízení\":\"Nový\",\"D.zařazení\":\"01.10.2009\",\"D.zprovoznění\":\"01.12.2000\",\"Hláš.údržby\":\"06.06.2023\",\"Serv.organizace\":\"«Násobný výskyt»\",\"Poznámka\":\"všechna stoupání metrických závitů v rozsahu 0,1-14 mm/ot. a všechny palcové závity v rozsahu 2-112 chodů závitů na palec volitelné pomocí řadící páky na ovládacím panelu\",\"sekce\":1}]\n";
                   break;
            }
            // Without this, control would fall into pristupy and replace the device detail with
            // the access list.
            break;
        case "pristupy":
            // The access list has 55 entries, all for the same user and each with Pristup 1.
            // urlParameters is ignored, and no trailing newline is added.
            result="[{\"Klic\":\"CisDruh\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisEtalony\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisFunkci\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisICP\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisInvUsek\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisIzTr\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisKalPre\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisKalText\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisKatVZP\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisKatZar\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisKodPre\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisKont\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisKontrol\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisMetMerP\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisMJ\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisNaklStr\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisNazvu\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisObsluha\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisOdpis\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisOdpisSk\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisOdpOs\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisOdstav\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisOrg\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisPavilon\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisPodmPr\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisPozn\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisPozSer\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisPredHod\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisPristr\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisProText\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisServisu\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisSesMere\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisSkladu\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisSkZar\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisStavu\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisStavuRe\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisTrZar\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisTypDok\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisTypMetr\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisTypProh\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisTypVlas\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisUmdns\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisUmist\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisUsek\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisVyhMere\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisZaraz\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisZdrVyko\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisZdrVyTy\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisZemP\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisZpFakt\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisZpKont\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisZpPoriz\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisZpRekl\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"CisZTV\",\"Uzivatel\":\"evispro\",\"Pristup\":1},{\"Klic\":\"NakladyOrg\",\"Uzivatel\":\"evispro\",\"Pristup\":1}]";
            break;
        case "ciselnik_iu":
            // The id is padded with trailing spaces to ten characters, so it equals the plain 2
            // used as iu in the device payloads only after trimming.
            result="[{\"id\":\"2         \",\"nazev\":\"pracoviště 2/01\"}]\n";
            break;
        case "ciselnik_stav":
            // Three state names in alphabetical order; the kontrstav branch below likewise
            // recognises exactly three stav strings.
            result="[{\"stav\":\"Nefunkční\"},{\"stav\":\"Nový\"},{\"stav\":\"Použitý\"}]\n";
            break;
        // Service history per device, keyed by the same three idz-plus-qrcode strings as plan and
        // dokumenty.
        case "servis": 
            // An unrecognised or differently ordered parameter string leaves result empty; a null
            // one throws NullPointerException.
            switch(urlParameters){
               case "&idz=ODA4&qrcode=":
                   result="[{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"DP\",\"nazev\":\"Denní prohlídka\",\"dservis\":\"22.08.2024\",\"id_z\":808,\"id\":226},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"R\",\"nazev\":\"Revize\",\"dservis\":\"22.06.2023\",\"id_z\":808,\"id\":217},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"T\",\"nazev\":\"Tech.kontrola\",\"dservis\":\"22.06.2023\",\"id_z\":808,\"id\":219},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"V\",\"nazev\":\"Validace\",\"dservis\":\"22.06.2023\",\"id_z\":808,\"id\":218},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"20.03.2023\",\"id_z\":808,\"id\":220},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"21.12.2022\",\"id_z\":808,\"id\":208},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"21.12.2022\",\"id_z\":808,\"id\":193},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"21.12.2022\",\"id_z\":808,\"id\":207},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"10.12.2022\",\"id_z\":808,\"id\":198},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"I\",\"nazev\":\"Instruktáž\",\"dservis\":\"22.11.2022\",\"id_z\":808,\"id\":189},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"22.11.2022\",\"id_z\":808,\"id\":180},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"22.11.2022\",\"id_z\":808,\"id\":186},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"M\",\"nazev\":\"Měření\",\"dservis\":\"22.11.2022\",\"id_z\":808,\"id\":183},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"31.10.2022\",\"id_z\":808,\"id\":175},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"19.10.2021\",\"id_z\":808,\"id\":170},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"T\",\"nazev\":\"Tech.kontrola\",\"dservis\":\"16.09.2021\",\"id_z\":808,\"id\":169},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"08.09.2021\",\"id_z\":808,\"id\":162},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"V\",\"nazev\":\"Validace\",\"dservis\":\"03.09.2021\",\"id_z\":808,\"id\":161},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"27.08.2021\",\"id_z\":808,\"id\":160},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"26.08.2021\",\"id_z\":808,\"id\":159},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"25.08.2021\",\"id_z\":808,\"id\":158},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"24.08.2021\",\"id_z\":808,\"id\":156},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"I\",\"nazev\":\"Instruktáž\",\"dservis\":\"23.08.2021\",\"id_z\":808,\"id\":155},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"R\",\"nazev\":\"Revize\",\"dservis\":\"14.08.2021\",\"id_z\":808,\"id\":157},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"13.08.2021\",\"id_z\":808,\"id\":145},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"13.08.2021\",\"id_z\":808,\"id\":146},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"DP\",\"nazev\":\"Denní prohlídka\",\"dservis\":\"13.08.2021\",\"id_z\":808,\"id\":147},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"I\",\"nazev\":\"Instruktáž\",\"dservis\":\"13.08.2021\",\"id_z\":808,\"id\":148},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"30.09.2020\",\"id_z\":808,\"id\":131},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"R\",\"nazev\":\"Revize\",\"dservis\":\"30.09.2020\",\"id_z\":808,\"id\":132},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"T\",\"nazev\":\"Tech.kontrola\",\"dservis\":\"30.09.2020\",\"id_z\":808,\"id\":133},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"10.04.2019\",\"id_z\":808,\"id\":126},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"20.01.2019\",\"id_z\":808,\"id\":101},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"R\",\"nazev\":\"Revize\",\"dservis\":\"29.09.2018\",\"id_z\":808,\"id\":124},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"T\",\"nazev\":\"Tech.kontrola\",\"dservis\":\"29.09.2018\",\"id_z\":808,\"id\":125},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"01.11.2017\",\"id_z\":808,\"id\":95},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"R\",\"nazev\":\"Revize\",\"dservis\":\"29.09.2017\",\"id_z\":808,\"id\":104},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"T\",\"nazev\":\"Tech.kontrola\",\"dservis\":\"20.09.2017\",\"id_z\":808,\"id\":89},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"01.08.2017\",\"id_z\":808,\"id\":92},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"\u003cO\u003e\",\"nazev\":\"Odstávka\",\"dservis\":\"06.10.2015\",\"id_z\":808,\"id\":100},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"TP\",\"nazev\":\"Týdenní prohlídka\",\"dservis\":\"29.04.2015\",\"id_z\":808,\"id\":72},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"TP\",\"nazev\":\"Týdenní prohlídka\",\"dservis\":\"22.04.2015\",\"id_z\":808,\"id\":71},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"TP\",\"nazev\":\"Týdenní prohlídka\",\"dservis\":\"15.04.2015\",\"id_z\":808,\"id\":70},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"TP\",\"nazev\":\"Týdenní prohlídka\",\"dservis\":\"08.04.2015\",\"id_z\":808,\"id\":69},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"TP\",\"nazev\":\"Týdenní prohlídka\",\"dservis\":\"01.04.2015\",\"id_z\":808,\"id\":68},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"R\",\"nazev\":\"Revize\",\"dservis\":\"01.02.2015\",\"id_z\":808,\"id\":31},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"zarsekce\":1,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"20.01.2015\",\"id_z\":808,\"id\":40}]\n";
                   break;
               case "&idz=ODA1&qrcode=":
                   // Two rows for id_z 805, both Tech.kontrola, newest first.
                   result="[{\"zarnazev\":\"Osobní automobil ŠKODA\",\"zartyp\":\"OCTAVIA II\",\"zarvc\":\"TMB05889\",\"zarinvcis\":\"3\",\"zarsekce\":2,\"zarorg\":\"02\",\"typ\":\"T\",\"nazev\":\"Tech.kontrola\",\"dservis\":\"12.05.2017\",\"id_z\":805,\"id\":110},"
                           + "{\"zarnazev\":\"Osobní automobil ŠKODA\",\"zartyp\":\"OCTAVIA II\",\"zarvc\":\"TMB05889\",\"zarinvcis\":\"3\",\"zarsekce\":2,\"zarorg\":\"02\",\"typ\":\"T\",\"nazev\":\"Tech.kontrola\",\"dservis\":\"13.05.2015\",\"id_z\":805,\"id\":82}]\n";
                   break;
               case "&idz=ODA3&qrcode=":
                   // 17 rows for id_z 807, newest first. Several rows share both date and typ and
                   // differ only in id, so id is the only distinguishing field.
                   result="[{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"21.12.2022\",\"id_z\":807,\"id\":206},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"21.12.2022\",\"id_z\":807,\"id\":192},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"21.12.2022\",\"id_z\":807,\"id\":205},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"10.12.2022\",\"id_z\":807,\"id\":197},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"I\",\"nazev\":\"Instruktáž\",\"dservis\":\"22.11.2022\",\"id_z\":807,\"id\":188},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"22.11.2022\",\"id_z\":807,\"id\":179},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"22.11.2022\",\"id_z\":807,\"id\":185},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"M\",\"nazev\":\"Měření\",\"dservis\":\"22.11.2022\",\"id_z\":807,\"id\":182},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"M\",\"nazev\":\"Měření\",\"dservis\":\"22.11.2022\",\"id_z\":807,\"id\":190},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"C\",\"nazev\":\"Čištění\",\"dservis\":\"31.10.2022\",\"id_z\":807,\"id\":174},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"20.04.2018\",\"id_z\":807,\"id\":106},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"20.09.2016\",\"id_z\":807,\"id\":102},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"23.09.2014\",\"id_z\":807,\"id\":84},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"20.01.2012\",\"id_z\":807,\"id\":65},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"20.01.2011\",\"id_z\":807,\"id\":39},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"18.08.2009\",\"id_z\":807,\"id\":26},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"zarsekce\":5,\"zarorg\":\"01\",\"typ\":\"K\",\"nazev\":\"Kalibrace\",\"dservis\":\"20.08.2008\",\"id_z\":807,\"id\":25}]\n";

                   break;
            }
            // Ends servis; without it, dokumenty would run with the same parameter and replace the
            // history with the document list.
            break;
        // Document list per device. Rows repeat the device name, type, serial and inventory fields
        // but carry no zarsekce or zarorg, unlike plan and servis rows.
        case "dokumenty":
            switch(urlParameters){
               case "&idz=ODA4&qrcode=":
                   // Eight rows for 808, ordered by nazev. The two Ostatní dokumenty rows share
                   // nazev, typ and umisteni and differ only in id, so a client keying documents
                   // by anything but id would merge them.
                   result="[{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"nazev\":\"Adresář\",\"typ\":\"#\",\"umisteni\":\"složka s dokumenty\",\"id_z\":808,\"id\":11},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"nazev\":\"Adresář\",\"typ\":\"#\",\"umisteni\":\"aji aji\",\"id_z\":808,\"id\":28},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"nazev\":\"Download test evis mobile\",\"typ\":\"O\",\"umisteni\":\"u karla\",\"id_z\":808,\"id\":23},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"nazev\":\"Faktura\",\"typ\":\"O\",\"umisteni\":\"fakturacni odd\",\"id_z\":808,\"id\":22},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"nazev\":\"Nežádoucí příhoda\",\"typ\":\"N\",\"umisteni\":\"umisteni domunetu z ciselniku\",\"id_z\":808,\"id\":36},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"nazev\":\"Ostatní dokumenty\",\"typ\":\"O\",\"umisteni\":\"umisteni domunetu z ciselniku\",\"id_z\":808,\"id\":33},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"nazev\":\"Ostatní dokumenty\",\"typ\":\"O\",\"umisteni\":\"umisteni domunetu z ciselniku\",\"id_z\":808,\"id\":21},"
                           + "{\"zarnazev\":\"AB soustruh\",\"zartyp\":\"AB550\",\"zarvc\":\"11447741485568\",\"zarinvcis\":\"5\",\"nazev\":\"soubory i adresaře\",\"typ\":\"O\",\"umisteni\":\"složka c:\",\"id_z\":808,\"id\":30}]\n";
                   break;
               case "&idz=ODA1&qrcode=":
                   // One row for 805.
                   result="[{\"zarnazev\":\"Osobní automobil ŠKODA\",\"zartyp\":\"OCTAVIA II\",\"zarvc\":\"TMB05889\",\"zarinvcis\":\"3\",\"nazev\":\"Technický list\",\"typ\":\"O\",\"umisteni\":\"TO\",\"id_z\":805,\"id\":17}]\n";
                   break;
               case "&idz=ODA3&qrcode=":
                   // Six rows for 807, also ordered by nazev.
                   result="[{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"nazev\":\"Adresář\",\"typ\":\"#\",\"umisteni\":\"umisteni domunetu z ciselniku\",\"id_z\":807,\"id\":37},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"nazev\":\"Kalibrační list\",\"typ\":\"O\",\"umisteni\":\"TO\",\"id_z\":807,\"id\":7},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"nazev\":\"Nežádoucí příhoda\",\"typ\":\"N\",\"umisteni\":\"umisteni domunetu z ciselniku\",\"id_z\":807,\"id\":35},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"nazev\":\"Ostatní dokumenty\",\"typ\":\"O\",\"umisteni\":\"umisteni domunetu z ciselniku\",\"id_z\":807,\"id\":32},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"nazev\":\"Prohlášení o shodě\",\"typ\":\"P\",\"umisteni\":\"TO\",\"id_z\":807,\"id\":10},"
                           + "{\"zarnazev\":\"Analytická váha\",\"zartyp\":\"PA 114C\",\"zarvc\":\"1256889524VE\",\"zarinvcis\":\"4\",\"nazev\":\"Technický list\",\"typ\":\"O\",\"umisteni\":\"TO\",\"id_z\":807,\"id\":6}]\n";
                   break;
            }
            // Ends dokumenty; the next case is iu.
            break;
        case "iu":                     
                // iu, kontrola_iu and every kontrstav label embed this identical iu string. The
                // record returned here has the same padded ten-character id and the same nazev as
                // the ciselnik_iu entry.
                if(urlParameters.equals("&iu=cHJhY292acWhdMSbIDIvMDEgKDIp"))
                    result="[{\"id\":\"2         \",\"org\":\"01\",\"odpos\":\"203111\",\"nazev\":\"pracoviště 2/01\"}]\n";
                // Runs whether or not the if matched, because the unbraced if covers only the
                // assignment.
                break;
        case "kontrola_iu":
                // Three devices, each with iu 2 unpadded and org 01. The same three ids are split
                // across the kontrstav variants below: 809 in one, 807 and 808 in another, none in
                // the third.
                if(urlParameters.equals("&iu=cHJhY292acWhdMSbIDIvMDEgKDIp"))
                    result="[{\"id\":807,\"nazev\":\"Analytická váha\",\"typ\":\"PA 114C\",\"invcis\":\"4\",\"vc\":\"1256889524VE\",\"org\":\"01\",\"dplanu\":\"2023-11-22T00:00:00.000Z\",\"iu\":\"2\",\"qrkod\":\"300\",\"sekce\":5},"
                            + "{\"id\":808,\"nazev\":\"AB soustruh\",\"typ\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"org\":\"01\",\"dplanu\":\"2023-06-20T00:00:00.000Z\",\"iu\":\"2\",\"qrkod\":\"100\",\"sekce\":1},"
                            + "{\"id\":809,\"nazev\":\"Vysokozdvižný vozík LINDE\",\"typ\":\"H 16D\",\"invcis\":\"25669854\",\"vc\":\"25uzt589662147zm\",\"org\":\"01\",\"dplanu\":\"2022-09-08T00:00:00.000Z\",\"iu\":\"2\",\"qrkod\":\"700\",\"sekce\":2}]\n";
                // Ends kontrola_iu regardless of the comparison result.
                break;
        case "zadanka":
                // Two different zadanka strings are accepted and return identical payloads. The
                // else-if is tried only when the first comparison fails, and any other string
                // leaves result empty.
                if(urlParameters.equals("&zadanka=MTY="))
                result="[{\"Číslo žádanky\":16,\"Cenová nabídka\":0,\"Cenová nabidka - souhlas\":false,\"Sekce\":\"Stroje\",\"Vystaveno\":\"27.03.2023\",\"Vystavil\":\"demo\",\"Stav\":\"N\",\"Priorita\":1,\"Inventární úsek\":\"1\",\"Středisko\":\"01\",\"Umístění\":\"pracoviště 1/01\",\"Odpovědná osoba\":\"Karel Vzorný\",\"Servisní úsek\":\"1\",\"Aktualizoval\":\"demo\",\"Datum aktualizace\":\"27.03.2023\"}]\n";
                else if(urlParameters.equals("&zadanka=bGFzdA=="))
                    result="[{\"Číslo žádanky\":16,\"Cenová nabídka\":0,\"Cenová nabidka - souhlas\":false,\"Sekce\":\"Stroje\",\"Vystaveno\":\"27.03.2023\",\"Vystavil\":\"demo\",\"Stav\":\"N\",\"Priorita\":1,\"Inventární úsek\":\"1\",\"Středisko\":\"01\",\"Umístění\":\"pracoviště 1/01\",\"Odpovědná osoba\":\"Karel Vzorný\",\"Servisní úsek\":\"1\",\"Aktualizoval\":\"demo\",\"Datum aktualizace\":\"27.03.2023\"}]\n";
                 // Sits outside both unbraced branches, so it always ends the zadanka case.
                 break;
        case "zadankadetail":
                // Item rows for request 16. The single row has JSON null for both term fields and
                // an empty popis string.
                if(urlParameters.equals("&zadanka=MTY="))
                    result="[{\"id_zad\":16,\"radek\":1,\"stav\":\"N\",\"typ\":\"Prohlídka\",\"terminod\":null,\"termindo\":null,\"popis\":\"\",\"druh\":\"Z\"}]\n";
                    // It is indented under the if but not governed by it, since an if without
                    // braces takes only the following assignment. The case therefore always stops
                    // here and never falls into plandetail.
                    break;
        case "plandetail": 
            // Keys are idz and typ together. All four recognised strings share the idz part that
            // plan accepts for device 808 and differ only in typ; any other combination leaves
            // result empty.
            switch(urlParameters){
               case "&idz=ODA4&typ=Qw==":
                   // The Čištění detail for 808. Plán údržby falls three months after Minulá
                   // údržba, matching Časový interval (měs) 3; the other three variants use 12.
                   result="[{\"Název zařízení\":\"AB soustruh\",\"Typ zařízení\":\"AB550\",\"Výrobní číslo zařízení\":\"11447741485568\",\"Typ údržby\":\"Čištění\",\"Minulá údržba\":\"20.03.2023\",\"Plán údržby\":\"20.06.2023\",\"Hlásit předem (dnů)\":14,\"Časový interval (měs)\":3,\"Časový interval (dny)\":0,\"Vytížení interval (hod)\":0,\"Vytížení (hod/měs)\":0,\"Provoz minulá údržba\":0,\"Provoz interval\":0,\"Provoz MJ\":\" \",\"Provoz plán údržby\":0,\"Servisní organizace\":\"MANUTAN s.r.o.\",\"Poznámka\":\"\"}]\n";
                   break;
               case "&idz=ODA4&typ=VA==":
                   // Tech.kontrola detail. Plán údržby falls twelve months after Minulá údržba,
                   // matching the interval of 12, and both dates match this device's T rows in
                   // plan and servis.
                   result="[{\"Název zařízení\":\"AB soustruh\",\"Typ zařízení\":\"AB550\",\"Výrobní číslo zařízení\":\"11447741485568\",\"Typ údržby\":\"Tech.kontrola\",\"Minulá údržba\":\"22.06.2023\",\"Plán údržby\":\"22.06.2024\",\"Hlásit předem (dnů)\":14,\"Časový interval (měs)\":12,\"Časový interval (dny)\":0,\"Vytížení interval (hod)\":0,\"Vytížení (hod/měs)\":0,\"Provoz minulá údržba\":0,\"Provoz interval\":0,\"Provoz MJ\":\" \",\"Provoz plán údržby\":0,\"Servisní organizace\":\"MANUTAN s.r.o.\",\"Poznámka\":\"\"}]\n";
                   break;
               case "&idz=ODA4&typ=Ug==":
                   // The Revize detail has the same dates and 12-month interval as the
                   // Tech.kontrola variant; only Typ údržby differs.
                   result="[{\"Název zařízení\":\"AB soustruh\",\"Typ zařízení\":\"AB550\",\"Výrobní číslo zařízení\":\"11447741485568\",\"Typ údržby\":\"Revize\",\"Minulá údržba\":\"22.06.2023\",\"Plán údržby\":\"22.06.2024\",\"Hlásit předem (dnů)\":14,\"Časový interval (měs)\":12,\"Časový interval (dny)\":0,\"Vytížení interval (hod)\":0,\"Vytížení (hod/měs)\":0,\"Provoz minulá údržba\":0,\"Provoz interval\":0,\"Provoz MJ\":\" \",\"Provoz plán údržby\":0,\"Servisní organizace\":\"MANUTAN s.r.o.\",\"Poznámka\":\"\"}]\n";
                   break;
               case "&idz=ODA4&typ=Vg==":
                   // This is the only variant with a nonzero Provoz interval (500) and a non-blank
                   // Provoz MJ. Hlásit předem is 10, the same as hlasit on the V row for 808 in
                   // plan.
                   result="[{\"Název zařízení\":\"AB soustruh\",\"Typ zařízení\":\"AB550\",\"Výrobní číslo zařízení\":\"11447741485568\",\"Typ údržby\":\"Validace\",\"Minulá údržba\":\"22.06.2023\",\"Plán údržby\":\"22.06.2024\",\"Hlásit předem (dnů)\":10,\"Časový interval (měs)\":12,\"Časový interval (dny)\":0,\"Vytížení interval (hod)\":0,\"Vytížení (hod/měs)\":0,\"Provoz minulá údržba\":0,\"Provoz interval\":500,\"Provoz MJ\":\"km\",\"Provoz plán údržby\":0,\"Servisní organizace\":\"Abbott Czech Republic\",\"Poznámka\":\"\"}]\n";
                   break;
            }
        // Ends plandetail; omitting it would run kontrstav against the same urlParameters.
        break;
   case "kontrstav":  
            // Devices at the workplace filtered by state. A label must contain, in this order, the
            // shared iu string, one of three stav strings, and an empty pouzitelne parameter;
            // reordering the parameters leaves result empty.
            switch(urlParameters){
               case "&iu=cHJhY292acWhdMSbIDIvMDEgKDIp&stav=UG91xb5pdMO9&pouzitelne=":
                  // One device, id 809; its fields are identical to its record in kontrola_iu.
                  demoData="[{\"id\":809,\"nazev\":\"Vysokozdvižný vozík LINDE\",\"typ\":\"H 16D\",\"invcis\":\"25669854\",\"vc\":\"25uzt589662147zm\",\"org\":\"01\",\"dplanu\":\"2022-09-08T00:00:00.000Z\",\"iu\":\"2\",\"qrkod\":\"700\",\"sekce\":2}]\n";
                  // Each kontrstav case copies demoData into result, because result is the value
                  // returned at the end.
                  result=demoData;
                  break;
               
                  case "&iu=cHJhY292acWhdMSbIDIvMDEgKDIp&stav=Tm92w70=&pouzitelne=":
                  // Two devices, 807 and 808, with the same fields as in kontrola_iu, though in a
                  // different order from the favourites list.
                  demoData="[{\"id\":807,\"nazev\":\"Analytická váha\",\"typ\":\"PA 114C\",\"invcis\":\"4\",\"vc\":\"1256889524VE\",\"org\":\"01\",\"dplanu\":\"2023-11-22T00:00:00.000Z\",\"iu\":\"2\",\"qrkod\":\"300\",\"sekce\":5},"
                            + "{\"id\":808,\"nazev\":\"AB soustruh\",\"typ\":\"AB550\",\"invcis\":\"5\",\"vc\":\"11447741485568\",\"org\":\"01\",\"dplanu\":\"2023-06-20T00:00:00.000Z\",\"iu\":\"2\",\"qrkod\":\"100\",\"sekce\":1}]\n";
                  result=demoData;
                  break;
               
                  // A recognised state with no devices at this workplace.
                  case "&iu=cHJhY292acWhdMSbIDIvMDEgKDIp&stav=TmVmdW5rxI1uw60=&pouzitelne=":
                  // An empty JSON array, distinct from the empty string an unrecognised state
                  // string produces.
                  demoData="[]\n";
                  result=demoData;
                  break;
               
            }
         // Keeps kontrstav from falling into any case that is later placed after it.
         break;
      }
    // Returns the literal chosen above, or the initial empty string when no label matched. It is
    // never null.
    return result;
    }
}
