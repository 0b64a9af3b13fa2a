// StubServer: a small stand-in for the app's maintenance server, for trying the app and for tests.
// It is NOT the real server. It keeps its records in memory, loaded at start from stubs/data.tsv
// (writes change memory only), and computes every answer from them. Its licence answer is always
// refused (info.evismobile is always empty).
// Run alone from the project root: java stubs/StubServer.java [port] [data file]
// (defaults 8089 and stubs/data.tsv; listens on 127.0.0.1 only; the source is UTF-8, so under a
// non-UTF-8 locale add -Dfile.encoding=UTF-8). Tests: StubServer.start(0, "stubs/data.tsv").
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String TEXT = "text/plain; charset=utf-8";
    static final DateTimeFormatter CZ = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** Table name -> rows; every value is text, dates are ISO yyyy-MM-dd, "" means no value. */
    private final Map<String, List<Map<String, String>>> db = new LinkedHashMap<>();
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        if (!"\u010d".equals("č")) {
            System.err.println("StubServer.java was read in the wrong encoding: run java -Dfile.encoding=UTF-8 stubs/StubServer.java");
            System.exit(1);
        }
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "stubs/data.tsv");
        System.out.println("StubServer (stand-in, not the real server) listening on http://127.0.0.1:" + s.port() + "/");
    }

    /** Loads the data file and starts listening on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port, String dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    private StubServer(int port, String dataFile) throws IOException {
        load(Path.of(dataFile));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** A copy of the live rows of one table (e.g. "zarizeni", "servis", "nahledy", "soubory"). */
    public synchronized List<Map<String, String>> table(String name) {
        return t(name).stream().map(LinkedHashMap::new).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- data file

    /** [table] line, then a header of tab-separated column names, then tab-separated rows.
     *  '#' lines and blank lines are skipped; a cell "+N"/"-N" is today plus/minus N days. */
    private void load(Path file) throws IOException {
        LocalDate today = LocalDate.now();
        List<Map<String, String>> rows = null;
        String[] head = null;
        for (String line : Files.readAllLines(file, UTF_8)) {
            line = line.replace("\r", "");
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                rows = t(line.substring(1, line.length() - 1).trim());
                head = null;
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (head == null) { head = cells; continue; }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) {
                String c = i < cells.length ? cells[i] : "";
                row.put(head[i], c.matches("[+-]\\d+") ? today.plusDays(Long.parseLong(c)).toString() : c);
            }
            rows.add(row);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            String name = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> p = new HashMap<>();
            String q = ex.getRequestURI().getRawQuery();
            // GET values are raw base64: '+' stays '+', only %XX escapes are undone
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(kv.substring(0, i), b64(URLDecoder.decode(kv.substring(i + 1).replace("+", "%2B"), UTF_8)));
            }
            if (ctype.startsWith("application/x-www-form-urlencoded")) {
                for (String kv : new String(body, UTF_8).split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
            }
            System.out.println(ex.getRequestMethod() + " " + name + " " + p);
            Object r;
            synchronized (this) { r = name.equals("upload") ? upload(ctype, body) : answer(name, p); }
            if (r == null) send(ex, 404, TEXT, ("fault: neznámá funkce " + name).getBytes(UTF_8));
            else if (r instanceof byte[]) send(ex, 200, "application/octet-stream", (byte[]) r);
            else send(ex, 200, TEXT, (r instanceof String ? (String) r : json(r)).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, TEXT, ("fault: " + e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    /** Decodes a base64 parameter to UTF-8 text; a value that is not base64 stays as it is. */
    private static String b64(String v) {
        try { return new String(Base64.getDecoder().decode(v), UTF_8); }
        catch (IllegalArgumentException e) { return v; }
    }

    // ---------------------------------------------------------------- endpoints

    /** The reply for one call: a String (sent as is), byte[] (a file), a List/Map (sent as JSON)
     *  or null (unknown endpoint, 404). */
    private Object answer(String name, Map<String, String> p) {
        LocalDate today = LocalDate.now();
        switch (name) {
            case "info": {
                Map<String, String> u = first("uzivatele", r -> r.get("user").equals(p.get("us")) && r.get("heslo").equals(p.get("pa")));
                if (u == null) return "fault identification";
                return o("oblibene", where("oblibene", "evisuserid", u.get("evisuserid")).size(),
                        "zarizeni", t("zarizeni").size(),
                        "plan", plans("A").size(), "planu", plans("U").size(), "planp", plans("P").size(),
                        "servis", lastDays(7).size(),
                        "zadanky", where("zadanky", "stav", "N").size(),
                        "mena", "Kč", "evisuserid", num(u.get("evisuserid")),
                        "evismobile", "");   // the licence is always refused
            }
            case "pristupy":
                return map(where("pristupy", "uzivatel", v(p, "evisuser")),
                        r -> o("Klic", r.get("klic"), "Uzivatel", r.get("uzivatel"), "Pristup", num(r.get("pristup"))));
            case "evismon":
                return "ok";
            case "qrcode": case "vc": case "invcis": {
                Map<String, String> d = v(p, name).isEmpty() ? null : find("zarizeni", name.equals("qrcode") ? "qrkod" : name, v(p, name));
                return d == null ? List.of() : List.of(card(d));
            }
            case "idzarizeni": {
                Map<String, String> d = device(p);
                return d == null ? List.of() : List.of(card(d));
            }
            case "planzarizeni":
                return map(plans(v(p, "smer")), r -> {
                    Map<String, String> d = dev(r.get("id_z"));
                    return o("id_z", num(r.get("id_z")), "typp", r.get("typ"), "dplan", cz(r.get("dplan")),
                            "hlasitph", num(r.get("hlasit")), "nazevz", d.get("nazev"), "typz", d.get("typ"),
                            "invcis", d.get("invcis"), "vc", d.get("vc"), "sekce", num(d.get("sekce")),
                            "org", d.get("org"), "nazevp", typName(r.get("typ")));
                });
            case "plan": {
                Map<String, String> d = device(p);
                if (d == null) return List.of();
                List<Map<String, String>> rows = where("plany", "id_z", d.get("id"));
                rows.sort(Comparator.comparing(r -> r.get("dplan")));
                return map(rows, r -> o("zarnazev", d.get("nazev"), "zartyp", d.get("typ"), "zarvc", d.get("vc"),
                        "zarinvcis", d.get("invcis"), "zarsekce", num(d.get("sekce")), "zarorg", d.get("org"),
                        "typ", r.get("typ"), "hlasit", num(r.get("hlasit")), "nazev", typName(r.get("typ")),
                        "dplan", cz(r.get("dplan")), "id_z", num(d.get("id"))));
            }
            case "plandetail": {
                Map<String, String> r = first("plany", x -> x.get("id_z").equals(v(p, "idz")) && x.get("typ").equals(v(p, "typ")));
                return r == null ? List.of() : List.of(planDetail(r));
            }
            case "servis": {
                Map<String, String> d = device(p);
                if (d == null) return List.of();
                return map(newestFirst(where("servis", "id_z", d.get("id"))), r -> o("zarnazev", d.get("nazev"),
                        "zartyp", d.get("typ"), "zarvc", d.get("vc"), "zarinvcis", d.get("invcis"),
                        "zarsekce", num(d.get("sekce")), "zarorg", d.get("org"), "typ", r.get("typ"),
                        "nazev", typName(r.get("typ")), "dservis", cz(r.get("dservis")),
                        "id_z", num(d.get("id")), "id", num(r.get("id"))));
            }
            case "serviszarizeni": {
                String smer = v(p, "smer");
                if (!smer.matches("P\\d+")) return List.of();
                return map(newestFirst(lastDays(Integer.parseInt(smer.substring(1)))), r -> {
                    Map<String, String> d = dev(r.get("id_z"));
                    return o("idz", num(d.get("id")), "ids", num(r.get("id")), "typs", r.get("typ"),
                            "datums", cz(r.get("dservis")), "nazevz", d.get("nazev"), "typz", d.get("typ"),
                            "invcis", d.get("invcis"), "vc", d.get("vc"), "sekce", num(d.get("sekce")),
                            "org", d.get("org"), "nazevs", typName(r.get("typ")));
                });
            }
            case "servisdetail": {
                Map<String, String> r = find("servis", "id", v(p, "id"));
                if (r == null) return List.of();
                Map<String, String> d = dev(r.get("id_z"));
                return List.of(o("Název zařízení", d.get("nazev"), "Typ zařízení", d.get("typ"),
                        "Inv.číslo", d.get("invcis"), "Typ údržby", typName(r.get("typ")),
                        "Datum", cz(r.get("dservis")), "Protokol", r.get("protokol"), "Umístění", r.get("umisteni"),
                        "Provedl", r.get("provedl"), "Cena", num(r.get("cena")), "Cena dílů", num(r.get("cenadily")),
                        "Cena ostatní", num(r.get("cenaostatni")), "Faktura", r.get("faktura"),
                        "Poznámka", r.get("poznamka"), "Doplňující údaje", r.get("dudaje"),
                        "Odstávka", r.get("typ").equals("<O>")));
            }
            case "dokumenty": {
                Map<String, String> d = device(p);
                if (d == null) return List.of();
                return map(where("dokumenty", "id_z", d.get("id")), r -> o("zarnazev", d.get("nazev"),
                        "zartyp", d.get("typ"), "zarvc", d.get("vc"), "zarinvcis", d.get("invcis"),
                        "nazev", r.get("nazev"), "typ", r.get("typ"), "umisteni", r.get("umisteni"),
                        "id_z", num(d.get("id")), "id", num(r.get("id"))));
            }
            case "ciselnik_iu": return pick("ciselnik_iu", "nazev", "id");
            case "ciselnik_stav": return pick("ciselnik_stav", "stav");
            case "ciselnik_org": return pick("ciselnik_org", "nazev", "org");
            case "ciselnik_odpos": return pick("ciselnik_odpos", "jmeno", "id");
            case "ciselnik_usek": return pick("ciselnik_usek", "usek");
            case "ciselnik_sekce": return pick("ciselnik_sekce", "nazev", "id");
            case "ciselnik_servisy": return pick("ciselnik_servisy", "nazev", "kod");
            case "iu": {
                Map<String, String> iu = iu(v(p, "iu"));
                return iu == null ? List.of() : List.of(o("id", iu.get("id"), "org", iu.get("org"),
                        "odpos", iu.get("odpos"), "nazev", iu.get("nazev")));
            }
            case "kontrola_iu": {   // the unusable devices of one workplace
                Map<String, String> iu = iu(v(p, "iu"));
                if (iu == null) return List.of();
                return map(filter("zarizeni", d -> d.get("iu").equals(iu.get("id")) && !usable(d)), this::listRow);
            }
            case "kontrstav": {
                Map<String, String> iu = iu(v(p, "iu"));
                String stav = v(p, "stav"), pou = v(p, "pouzitelne");
                if (iu == null || stav.isEmpty() && !pou.matches("[PN]")) return List.of();
                boolean wantUsable = pou.equals("P");
                return map(filter("zarizeni", d -> d.get("iu").equals(iu.get("id"))
                        && (stav.isEmpty() ? usable(d) == wantUsable : d.get("stav").equals(stav))), this::listRow);
            }
            case "zadanka": {
                String z = v(p, "zadanka");
                Map<String, String> r = null;
                if (z.equals("last")) {
                    for (Map<String, String> x : t("zadanky"))
                        if (r == null || Long.parseLong(x.get("id")) > Long.parseLong(r.get("id"))) r = x;
                } else r = find("zadanky", "id", z);
                return r == null ? List.of() : List.of(request(r));
            }
            case "zadankadetail":
                return map(where("zadanky_radky", "id_zad", v(p, "zadanka")), r -> o("id_zad", num(r.get("id_zad")),
                        "radek", num(r.get("radek")), "stav", r.get("stav"), "typ", r.get("typ"),
                        "terminod", cz(r.get("terminod")), "termindo", cz(r.get("termindo")),
                        "popis", r.get("popis"), "druh", r.get("druh")));
            case "zadankadetail2": {
                Map<String, String> r = first("zadanky_radky", x -> x.get("id_zad").equals(v(p, "zadanka"))
                        && x.get("radek").equals(v(p, "radek")) && x.get("druh").equals(v(p, "druh")));
                if (r == null) return List.of();
                Map<String, String> z = find("zadanky", "id", r.get("id_zad"));
                Map<String, String> d = z == null ? null : dev(z.get("idz"));
                return List.of(o("Číslo žádanky", num(r.get("id_zad")), "Řádek", num(r.get("radek")),
                        "Zařízení", d == null ? null : d.get("nazev"), "Inv.číslo", d == null ? null : d.get("invcis"),
                        "Druh", r.get("druh"), "Stav", r.get("stav"), "Typ", r.get("typ"),
                        "Termín od", cz(r.get("terminod")), "Termín do", cz(r.get("termindo")),
                        "Popis", r.get("popis"), "Omezení provozu", r.get("omezeni")));
            }
            case "qrcodemin":
                return map(v(p, "qrcode").isEmpty() ? List.of() : where("zarizeni", "qrkod", v(p, "qrcode")), this::minRow);
            case "idzarizenimin":
                return map(where("zarizeni", "id", v(p, "idz")), this::minRow);
            case "idzarizeniedit":
                return map(where("zarizeni", "id", v(p, "idz")), d -> o("id", num(d.get("id")), "nazev", d.get("nazev"),
                        "typ", d.get("typ"), "invcis", d.get("invcis"), "vc", d.get("vc"), "qrkod", d.get("qrkod"),
                        "poznamka", d.get("poznamka"), "stav", d.get("stav")));
            case "pocitadla": {   // the newest reading of each counter (unit) of the device
                Map<String, Map<String, String>> last = new TreeMap<>();
                for (Map<String, String> r : where("pocitadla", "id_z", v(p, "idz")))
                    last.merge(r.get("provozmj"), r, (a, b) -> b.get("datum").compareTo(a.get("datum")) >= 0 ? b : a);
                return map(new ArrayList<>(last.values()), r -> o("datum", cz(r.get("datum")),
                        "provozmj", r.get("provozmj"), "id_z", num(r.get("id_z")), "stav", num(r.get("stav"))));
            }
            case "nahledy": {
                List<Map<String, String>> rows = filter("nahledy", r -> r.get("idz").equals(v(p, "idz"))
                        && r.get("idd").equals(v(p, "idd")) && r.get("typ").equals(v(p, "typ")));
                rows.sort(Comparator.comparing(r -> Long.parseLong(r.get("por"))));
                return map(rows, r -> o("por", num(r.get("por")), "popis", r.get("popis"), "soubor", r.get("soubor")));
            }
            case "streamfile": {
                Map<String, String> f = find("soubory", "soubor", v(p, "soubor"));
                return f == null ? "fault: soubor neexistuje" : Base64.getDecoder().decode(f.get("data"));
            }

            // ------------------------------------------------------------ POST
            case "oblibenezarizeni":
                return map(where("oblibene", "evisuserid", v(p, "evisuserid")).stream().map(r -> dev(r.get("id_z")))
                        .filter(Objects::nonNull).collect(Collectors.toList()), this::listRow);
            case "vyhledatzarizeni":
                return map(filter("zarizeni", d -> Arrays.stream(new String[]{"nazev", "typ", "invcis", "vc"})
                        .allMatch(k -> d.get(k).toLowerCase().contains(v(p, k).trim().toLowerCase()))), this::listRow);
            case "novezarizeni": {
                if (v(p, "nazev").isBlank()) return "fault: chybí název zařízení";
                String id = nextId("zarizeni", "id");
                t("zarizeni").add(row("zarizeni", "id", id, "nazev", v(p, "nazev"), "typ", v(p, "typ"),
                        "invcis", v(p, "invcis"), "vc", v(p, "vc"), "qrkod", v(p, "udi"), "org", code(v(p, "org")),
                        "iu", code(v(p, "iu")), "sekce", code(v(p, "sekce")), "dzarazeni", today.toString()));
                return "Zařízení " + v(p, "nazev") + " bylo založeno (id " + id + ").";
            }
            case "zarizeniedit": {
                Map<String, String> d = dev(v(p, "idz"));
                if (d == null) return "fault: zařízení neexistuje";
                d.put("invcis", v(p, "invcis"));
                d.put("vc", v(p, "vc"));
                d.put("qrkod", v(p, "qrcode"));
                d.put("poznamka", v(p, "poznamka"));
                d.put("stav", v(p, "stav"));
                return "Změny zařízení byly uloženy.";
            }
            case "novazadanka": {
                Map<String, String> d = dev(v(p, "idz"));
                if (d == null) return "fault: zařízení neexistuje";
                String id = nextId("zadanky", "id"), prior = v(p, "prior");
                int pi = List.of("Nízká", "Střední", "Vysoká").indexOf(prior);
                String typ = code(v(p, "typ"));
                Map<String, String> sv = find("ciselnik_servisy", "kod", typ);
                t("zadanky").add(row("zadanky", "id", id, "idz", d.get("id"), "vystaveno", today.toString(),
                        "vystavil", v(p, "user"), "stav", "N", "prior", pi >= 0 ? String.valueOf(pi + 1) : prior,
                        "iu", code(v(p, "iu")), "org", code(v(p, "org")), "odpos", code(v(p, "odpos")),
                        "usek", v(p, "usek"), "sekce", code(v(p, "sekce")), "cn", v(p, "cn"), "cnok", v(p, "cnok"),
                        "aktualizoval", v(p, "user"), "daktualizace", today.toString()));
                t("zadanky_radky").add(row("zadanky_radky", "id_zad", id, "radek", "1", "stav", "N",
                        "typ", sv != null ? sv.get("nazev") : v(p, "typ").replaceAll("\\s*\\[.*]$", ""),
                        "terminod", ymd(v(p, "datumod")), "termindo", ymd(v(p, "datumdo")),
                        "popis", v(p, "zavada"), "druh", "Z", "omezeni", v(p, "omezeni")));
                return "Žádanka č. " + id + " byla založena.";
            }
            case "novyservis": case "novyservishromadne": {
                Map<String, String> d = dev(v(p, "idz"));
                if (d == null) return "fault: zařízení neexistuje";
                if (code(v(p, "typ")).isEmpty()) return "fault: chybí typ údržby";
                if (!v(p, "datum").matches("\\d{8}")) return "fault: chybí datum";
                String id = nextId("servis", "id");
                t("servis").add(row("servis", "id", id, "id_z", d.get("id"), "typ", code(v(p, "typ")),
                        "dservis", ymd(v(p, "datum")), "protokol", v(p, "protokol"), "umisteni", v(p, "umisteni"),
                        "provedl", v(p, "provedl"), "cena", v(p, "cena"), "cenadily", v(p, "cenadily"),
                        "cenaostatni", v(p, "cenaostatni"), "faktura", v(p, "faktura"),
                        "poznamka", v(p, "poznamka"), "dudaje", v(p, "dudaje")));
                return name.equals("novyservishromadne") ? d.get("id") + "," + id : "Záznam údržby byl uložen (id " + id + ").";
            }
            case "novynahled": case "novynahledhromadne": case "novepodpisy": {
                if (dev(v(p, "idz")) == null) return "fault: zařízení neexistuje";
                if (v(p, "soubor").isEmpty()) return "fault: chybí soubor";
                String por = v(p, "por").isEmpty() ? String.valueOf(filter("nahledy", r -> r.get("idz").equals(v(p, "idz"))
                        && r.get("idd").equals(v(p, "idd")) && r.get("typ").equals(v(p, "typ"))).size() + 1) : v(p, "por");
                t("nahledy").add(row("nahledy", "idz", v(p, "idz"), "idd", v(p, "idd"), "typ", v(p, "typ"),
                        "por", por, "popis", v(p, "popis"), "soubor", v(p, "soubor"),
                        "druh", name.equals("novepodpisy") ? "P" : "F"));
                return name.equals("novepodpisy") ? "Podpis byl uložen." : "Náhled byl uložen.";
            }
            case "smazatpodpisy":
                t("nahledy").removeIf(r -> r.get("idz").equals(v(p, "idz")) && r.get("idd").equals(v(p, "idd"))
                        && r.get("typ").equals(v(p, "typ")) && r.get("druh").equals("P"));
                return "Podpisy byly smazány.";
            case "novydokument": {
                if (dev(v(p, "idz")) == null) return "fault: zařízení neexistuje";
                if (v(p, "nazev").isBlank()) return "fault: chybí název dokumentu";
                t("dokumenty").add(row("dokumenty", "id", nextId("dokumenty", "id"), "id_z", v(p, "idz"),
                        "nazev", v(p, "nazev"), "typ", "O", "umisteni", v(p, "umisteni")));
                return "Dokument byl uložen.";
            }
            case "savepocitadla": {
                if (dev(v(p, "idz")) == null) return "fault: zařízení neexistuje";
                if (v(p, "provozmj").isEmpty() || !v(p, "stav").matches("\\d+")) return "fault: chybí stav počítadla";
                t("pocitadla").add(row("pocitadla", "id_z", v(p, "idz"), "provozmj", v(p, "provozmj"),
                        "datum", today.toString(), "stav", v(p, "stav"), "zapsal", v(p, "evisuser")));
                return "Stav počítadla byl uložen.";
            }
            default:
                return null;
        }
    }

    /** multipart/form-data with one part named "file": its bytes are stored under its file name. */
    private String upload(String ctype, byte[] body) {
        int b = ctype.indexOf("boundary=");
        if (b < 0) return "fault: chybí soubor";
        String boundary = "--" + ctype.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, ISO_8859_1);   // one char per byte, so indexes are byte offsets
        for (int pos = s.indexOf(boundary); pos >= 0; ) {
            int headEnd = s.indexOf("\r\n\r\n", pos), next = s.indexOf("\r\n" + boundary, headEnd + 4);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, pos, headEnd - pos, UTF_8);
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (head.matches("(?s).*\\bname=\"file\".*") && m.find()) {
                String file = m.group(1).replaceAll(".*[/\\\\]", "");
                String data = Base64.getEncoder().encodeToString(Arrays.copyOfRange(body, headEnd + 4, next));
                Map<String, String> f = find("soubory", "soubor", file);
                if (f != null) f.put("data", data);
                else t("soubory").add(row("soubory", "soubor", file, "data", data));
                return "ok";
            }
            pos = next + 2;
        }
        return "fault: chybí soubor";
    }

    // ---------------------------------------------------------------- reply shapes

    /** Device card (idzarizeni, and the qrcode/vc/invcis lookups). */
    private Map<String, Object> card(Map<String, String> d) {
        Map<String, String> iu = find("ciselnik_iu", "id", d.get("iu"));
        String hlasit = where("plany", "id_z", d.get("id")).stream().filter(r -> !r.get("dplan").isEmpty())
                .map(r -> LocalDate.parse(r.get("dplan")).minusDays(Long.parseLong(r.get("hlasit"))).toString())
                .min(String::compareTo).orElse("");
        return o("id", num(d.get("id")), "Název", d.get("nazev"), "Typ", d.get("typ"), "Inv.číslo", d.get("invcis"),
                "Středisko", d.get("org"), "Umístění", iu == null ? "" : iu.get("nazev"), "Výr.číslo", d.get("vc"),
                "QR kód", d.get("qrkod"), "Stav zařízení", d.get("stav"), "D.zařazení", cz(d.get("dzarazeni")),
                "D.zprovoznění", cz(d.get("dzprovozneni")), "Hláš.údržby", cz(hlasit),
                "Serv.organizace", d.get("servorg"), "Poznámka", d.get("poznamka"), "sekce", num(d.get("sekce")));
    }

    /** Device list row (oblibenezarizeni, vyhledatzarizeni, kontrola_iu, kontrstav). */
    private Map<String, Object> listRow(Map<String, String> d) {
        String dplanu = where("plany", "id_z", d.get("id")).stream().map(r -> r.get("dplan"))
                .filter(x -> !x.isEmpty()).min(String::compareTo).orElse(null);
        return o("id", num(d.get("id")), "nazev", d.get("nazev"), "typ", d.get("typ"), "invcis", d.get("invcis"),
                "vc", d.get("vc"), "org", d.get("org"), "dplanu", dplanu == null ? null : dplanu + "T00:00:00.000Z",
                "iu", d.get("iu"), "qrkod", d.get("qrkod"), "sekce", num(d.get("sekce")));
    }

    private Map<String, Object> minRow(Map<String, String> d) {
        return o("id", num(d.get("id")), "nazev", d.get("nazev"), "invcis", d.get("invcis"), "vc", d.get("vc"), "org", d.get("org"));
    }

    private Map<String, Object> planDetail(Map<String, String> r) {
        Map<String, String> d = dev(r.get("id_z"));
        // last maintenance = the newest service record of this type; the counter then = the newest reading up to it
        String minula = where("servis", "id_z", d.get("id")).stream().filter(s -> s.get("typ").equals(r.get("typ")))
                .map(s -> s.get("dservis")).max(String::compareTo).orElse("");
        String mj = r.get("provozmj");
        long provozMinula = minula.isEmpty() || mj.isBlank() ? 0 : where("pocitadla", "id_z", d.get("id")).stream()
                .filter(c -> c.get("provozmj").equals(mj) && c.get("datum").compareTo(minula) <= 0)
                .max(Comparator.comparing(c -> c.get("datum"))).map(c -> Long.parseLong(c.get("stav"))).orElse(0L);
        long interval = Long.parseLong(r.get("provozint").isEmpty() ? "0" : r.get("provozint"));
        return o("Název zařízení", d.get("nazev"), "Typ zařízení", d.get("typ"), "Výrobní číslo zařízení", d.get("vc"),
                "Typ údržby", typName(r.get("typ")), "Minulá údržba", cz(minula), "Plán údržby", cz(r.get("dplan")),
                "Hlásit předem (dnů)", num(r.get("hlasit")), "Časový interval (měs)", num(r.get("mesice")),
                "Časový interval (dny)", num(r.get("dny")), "Vytížení interval (hod)", num(r.get("vytint")),
                "Vytížení (hod/měs)", num(r.get("vytmes")), "Provoz minulá údržba", provozMinula,
                "Provoz interval", interval, "Provoz MJ", mj, "Provoz plán údržby", interval > 0 ? provozMinula + interval : 0,
                "Servisní organizace", r.get("servorg").isEmpty() ? d.get("servorg") : r.get("servorg"),
                "Poznámka", r.get("poznamka"));
    }

    private Map<String, Object> request(Map<String, String> z) {
        Map<String, String> sekce = find("ciselnik_sekce", "id", z.get("sekce"));
        Map<String, String> iu = find("ciselnik_iu", "id", z.get("iu"));
        Map<String, String> os = find("ciselnik_odpos", "id", z.get("odpos"));
        return o("Číslo žádanky", num(z.get("id")), "Cenová nabídka", num(z.get("cn")),
                "Cenová nabidka - souhlas", z.get("cnok").equals("true"), "Sekce", sekce == null ? "" : sekce.get("nazev"),
                "Vystaveno", cz(z.get("vystaveno")), "Vystavil", z.get("vystavil"), "Stav", z.get("stav"),
                "Priorita", num(z.get("prior")), "Inventární úsek", z.get("iu"), "Středisko", z.get("org"),
                "Umístění", iu == null ? "" : iu.get("nazev"), "Odpovědná osoba", os == null ? "" : os.get("jmeno"),
                "Servisní úsek", z.get("usek"), "Aktualizoval", z.get("aktualizoval"),
                "Datum aktualizace", cz(z.get("daktualizace")));
    }

    // ---------------------------------------------------------------- record helpers

    private List<Map<String, String>> t(String name) { return db.computeIfAbsent(name, k -> new ArrayList<>()); }

    private List<Map<String, String>> filter(String table, java.util.function.Predicate<Map<String, String>> f) {
        return t(table).stream().filter(f).collect(Collectors.toList());
    }

    private Map<String, String> first(String table, java.util.function.Predicate<Map<String, String>> f) {
        return t(table).stream().filter(f).findFirst().orElse(null);
    }

    private List<Map<String, String>> where(String table, String col, String val) {
        return filter(table, r -> r.get(col).equals(val.trim()));
    }

    private Map<String, String> find(String table, String col, String val) {
        return first(table, r -> r.get(col).equals(val.trim()));
    }

    private Map<String, String> dev(String id) { return find("zarizeni", "id", id); }

    /** The device named by idz, or (idz empty or 0) by qrcode. */
    private Map<String, String> device(Map<String, String> p) {
        String idz = v(p, "idz").trim(), qr = v(p, "qrcode").trim();
        if (!idz.isEmpty() && !idz.equals("0")) return dev(idz);
        return qr.isEmpty() ? null : find("zarizeni", "qrkod", qr);
    }

    /** A workplace given as "nazev (id)" or "nazev  [id]" (or its bare name). */
    private Map<String, String> iu(String text) {
        Map<String, String> r = find("ciselnik_iu", "id", code(text));
        return r != null || text.isBlank() ? r : find("ciselnik_iu", "nazev", text);
    }

    /** Usability comes from the state's entry in ciselnik_stav (column pouzitelne P/N). */
    private boolean usable(Map<String, String> d) {
        Map<String, String> s = find("ciselnik_stav", "stav", d.get("stav"));
        return s == null || !s.get("pouzitelne").equals("N");
    }

    private String typName(String kod) {
        Map<String, String> s = find("ciselnik_servisy", "kod", kod);
        return s == null ? kod : s.get("nazev");
    }

    /** Plans with a date: A all, U today within [dplan - hlasit, dplan], P dplan before today; by date. */
    private List<Map<String, String>> plans(String smer) {
        LocalDate today = LocalDate.now();
        return filter("plany", r -> {
            if (r.get("dplan").isEmpty()) return false;
            LocalDate d = LocalDate.parse(r.get("dplan"));
            switch (smer) {
                case "A": return true;
                case "U": return !today.isAfter(d) && !today.isBefore(d.minusDays(Long.parseLong(r.get("hlasit"))));
                case "P": return d.isBefore(today);
                default: return false;
            }
        }).stream().sorted(Comparator.comparing(r -> r.get("dplan"))).collect(Collectors.toList());
    }

    /** Service records dated within the last n days (today included). */
    private List<Map<String, String>> lastDays(int n) {
        String from = LocalDate.now().minusDays(n).toString(), to = LocalDate.now().toString();
        return filter("servis", r -> r.get("dservis").compareTo(from) >= 0 && r.get("dservis").compareTo(to) <= 0);
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("dservis"))
                .thenComparing(r -> Long.parseLong(r.get("id"))).reversed());
        return rows;
    }

    private String nextId(String table, String col) {
        return String.valueOf(t(table).stream().mapToLong(r -> Long.parseLong(r.get(col))).max().orElse(0) + 1);
    }

    /** A new row with every column of the table (as its first row has them), unnamed ones "". */
    private Map<String, String> row(String table, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        if (!t(table).isEmpty()) for (String k : t(table).get(0).keySet()) r.put(k, "");
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    private List<Map<String, Object>> pick(String table, String... cols) {
        return map(t(table), r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String c : cols) m.put(c, r.get(c));
            return m;
        });
    }

    private static <T> List<Map<String, Object>> map(List<T> rows, java.util.function.Function<T, Map<String, Object>> f) {
        return rows.stream().map(f).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- value helpers

    private static String v(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

    /** The code inside the last [..] or (..) of a catalogue entry "nazev  [kod]", else the text. */
    static String code(String v) {
        v = v.trim();
        for (String[] br : new String[][]{{"[", "]"}, {"(", ")"}}) {
            int a = v.lastIndexOf(br[0]);
            if (a >= 0 && v.endsWith(br[1])) return v.substring(a + 1, v.length() - 1).trim();
        }
        return v;
    }

    /** ISO date -> dd.MM.yyyy; no date -> JSON null. */
    static String cz(String iso) { return iso == null || iso.isEmpty() ? null : LocalDate.parse(iso).format(CZ); }

    /** yyyyMMdd (POST) -> ISO; "null" or anything else -> "". */
    static String ymd(String v) { return v.matches("\\d{8}") ? LocalDate.parse(v, YMD).toString() : ""; }

    /** A number as JSON number; "" -> 0; other text stays text. */
    static Object num(String v) {
        if (v == null || v.isBlank()) return 0;
        if (v.trim().matches("-?\\d+")) return Long.parseLong(v.trim());
        if (v.trim().matches("-?\\d+[.,]\\d+")) return new BigDecimal(v.trim().replace(',', '.'));
        return v;
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        json(b, v);
        return b.toString();
    }

    private static void json(StringBuilder b, Object v) {
        if (v == null) b.append("null");
        else if (v instanceof BigDecimal) b.append(((BigDecimal) v).toPlainString());
        else if (v instanceof Number || v instanceof Boolean) b.append(v);
        else if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                json(b, String.valueOf(e.getKey()));
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object x : (Collection<?>) v) { b.append(sep); json(b, x); sep = ","; }
            b.append(']');
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }
}
