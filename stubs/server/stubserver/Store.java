// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's data, in memory, one instance per JVM ({@link #get()}). Every method is synchronized on the
 * instance; the server also holds that lock while an endpoint runs.
 * Public methods are for tests and use only java.* types (tests run in Robolectric's sandbox class loader).
 */
public final class Store {
    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    static final int TRIAL_DAYS = 14;
    /** Monthly cost per team member, sent as ninja_plan_cost. */
    static final int PLAN_COST = 10;

    private static final Store INSTANCE = new Store();

    static final class User {
        int id;
        String name;
        String email;
        String pass;
        String token;
        /** End of the plan period, absolute time in millis. */
        long planExpiry;
        /** Set only by a membership payment. */
        boolean paid;
        String teamOf = "";
        /** logo, phone, address, website_url, team_company, extra_footer_content, profile_image. */
        final Map<String, String> profile = new LinkedHashMap<>();
        /** Newest last. */
        final List<Page> pages = new ArrayList<>();
        /** Uploaded files, oldest first. */
        final List<StoredFile> files = new ArrayList<>();
        /** Team members and canned messages. */
        final Team.Data team = new Team.Data();
        /** Chat schedule and general page settings (Profiles). */
        final Profiles.Settings settings = new Profiles.Settings();
        /** Support questions, oldest first (Support). */
        final List<Support.Question> questions = new ArrayList<>();
        final Contacts.Book contacts = new Contacts.Book();
    }

    /** An uploaded file: "image", "video" or "file"; served at url. */
    static final class StoredFile {
        int id;
        int userId;
        String type;
        String name;
        String contentType;
        byte[] data;
        String url;
        /** For a video: the url of its thumbnail image, or "". */
        String thumbnail = "";
        String shareWithTeam = "no";
    }

    static final class Page {
        int id;
        int authorId;
        String title = "";
        String content = "";
        String guid = "";
        /** https URL or null. */
        String singleThumb;
        /** option_* values (ints and the first chat message) and unpublish_date. */
        final Map<String, Object> options = new LinkedHashMap<>();
        final Visitors.Data visits = new Visitors.Data();
        /** Slides in page order (Slides.java). */
        final List<Slides.Slide> slides = new ArrayList<>();
    }

    static final String[] PROFILE_KEYS = {"logo", "phone", "address", "website_url", "team_company",
            "extra_footer_content", "profile_image"};

    private final List<User> users = new ArrayList<>();
    private final Map<String, String> lastBodies = new HashMap<>();
    private final Map<String, String> lastUrls = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private int nextUserId;
    private int nextPageId;
    private int nextFileId;

    private Store() {
        reset();
    }

    public static Store get() {
        return INSTANCE;
    }

    // ---- used by the endpoints ----

    synchronized User addUser(String name, String email, String pass) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.email = email;
        u.pass = pass;
        u.token = UUID.randomUUID().toString();
        u.planExpiry = System.currentTimeMillis() + TRIAL_DAYS * DAY_MILLIS;
        for (String k : PROFILE_KEYS) {
            u.profile.put(k, "");
        }
        users.add(u);
        return u;
    }

    synchronized User userByEmail(String email) {
        String e = email == null ? "" : email.trim();
        for (User u : users) {
            if (u.email.equalsIgnoreCase(e)) {
                return u;
            }
        }
        return null;
    }

    /** By email or by user name. */
    synchronized User userByLogin(String login) {
        User u = userByEmail(login);
        if (u != null) {
            return u;
        }
        String l = login == null ? "" : login.trim();
        for (User v : users) {
            if (v.name.equalsIgnoreCase(l)) {
                return v;
            }
        }
        return null;
    }

    synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    synchronized User userById(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    synchronized Page newPage(User author, String title) {
        Page p = new Page();
        p.id = nextPageId++;
        p.authorId = author.id;
        p.title = title;
        p.guid = "https://pages.example/page/" + p.id;
        p.options.put("option_unpublish_page_now", 0);
        p.options.put("option_disable_chat", 0);
        p.options.put("option_disable_share_option", 0);
        p.options.put("option_unpublish_page_later", 0);
        p.options.put("option_disable_page_notifications", 0);
        p.options.put("option_first_chat_message", "");
        p.options.put("unpublish_date", "");
        author.pages.add(p);
        return p;
    }

    /** Any user's page (page actions check the owner; the public URL serves any). */
    synchronized Page pageById(int id) {
        for (User u : users) {
            for (Page p : u.pages) {
                if (p.id == id) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The user's team: its owner (team_of, else the user) and every user whose team_of is that owner. */
    synchronized List<User> teamOf(User u) {
        User owner = u.teamOf.isEmpty() ? u : userById(Integer.parseInt(u.teamOf));
        List<User> team = new ArrayList<>();
        for (User v : users) {
            if (v == owner || v.teamOf.equals(String.valueOf(owner.id))) {
                team.add(v);
            }
        }
        return team;
    }

    synchronized StoredFile addFile(User owner, String type, String name, String contentType, byte[] data) {
        StoredFile f = new StoredFile();
        f.id = nextFileId++;
        f.userId = owner.id;
        f.type = type;
        f.name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        f.contentType = contentType;
        f.data = data;
        f.url = Files.URL_PREFIX + f.id + "/" + f.name;
        owner.files.add(f);
        return f;
    }

    synchronized StoredFile fileById(int id) {
        for (User u : users) {
            for (StoredFile f : u.files) {
                if (f.id == id) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The people the plan is billed for: the user and the team's members. */
    static int people(User u) {
        return 1 + u.team.members.size();
    }

    /** "paid" or "free_trail" before the expiry time, "expired" after it (checked against the real clock). */
    synchronized String plan(User u) {
        if (u.paid && System.currentTimeMillis() < u.planExpiry) {
            return "paid";
        }
        return System.currentTimeMillis() < u.planExpiry ? "free_trail" : "expired";
    }

    synchronized String planExpDate(User u) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.planExpiry));
    }

    synchronized void logRequest(String endpoint, String url, String body) {
        lastBodies.put(endpoint, body);
        lastUrls.put(endpoint, url);
        Integer n = counts.get(endpoint);
        counts.put(endpoint, n == null ? 1 : n + 1);
    }

    // ---- for tests ----

    /** Forgets every user, page and logged request. */
    public synchronized void reset() {
        users.clear();
        lastBodies.clear();
        lastUrls.clear();
        counts.clear();
        nextUserId = 1;
        nextPageId = 101;
        nextFileId = 501;
        Visitors.reset();
    }

    public synchronized boolean hasUser(String email) {
        return userByEmail(email) != null;
    }

    public synchronized int userCount() {
        return users.size();
    }

    public synchronized String tokenOf(String email) {
        return need(email).token;
    }

    /** The numeric user id as a string (user_data.data.ID, my_pages user_id). */
    public synchronized String userIdOf(String email) {
        return String.valueOf(need(email).id);
    }

    public synchronized String nameOf(String email) {
        return need(email).name;
    }

    public synchronized String passwordOf(String email) {
        return need(email).pass;
    }

    /** The plan as my_profile reports it now: free_trail, expired or paid. */
    public synchronized String planOf(String email) {
        return plan(need(email));
    }

    /** yyyy-MM-dd. */
    public synchronized String planExpiryDateOf(String email) {
        return planExpDate(need(email));
    }

    /** Moves the user's plan expiry date one day into the past, so my_profile reports "expired". */
    public synchronized void expirePlan(String email) {
        need(email).planExpiry = System.currentTimeMillis() - DAY_MILLIS;
    }

    /** A my_profile field (logo, phone, address, website_url, team_company, extra_footer_content, profile_image). */
    public synchronized String profileField(String email, String key) {
        return need(email).profile.get(key);
    }

    /** The stand-in's support side answers the user's latest question with that subject (marking it read);
     *  false if there is none. */
    public synchronized boolean supportReply(String email, String subject, String reply) {
        return Support.reply(need(email), subject, reply);
    }

    /** Creates a page owned by the user; returns its id. */
    public synchronized int addPage(String email, String title) {
        return newPage(need(email), title).id;
    }

    public synchronized int pageCount(String email) {
        return need(email).pages.size();
    }

    /** Titles of the user's pages, oldest first. */
    public synchronized List<String> pageTitles(String email) {
        List<String> out = new ArrayList<>();
        for (Page p : need(email).pages) {
            out.add(p.title);
        }
        return out;
    }

    /** An option of a page as my_pages sends it (option_* or unpublish_date), or null for no such page. */
    public synchronized Object pageOption(int pageId, String key) {
        Page p = pageById(pageId);
        return p == null ? null : p.options.get(key);
    }

    /** Stores a PNG as the author's file and makes it the page's thumbnail (single_thumb). */
    public synchronized void setPageThumb(int pageId, byte[] png) {
        Page p = pageById(pageId);
        p.singleThumb = addFile(userById(p.authorId), "image", "thumb.png", "image/png", png).url;
    }

    /** Makes the member part of the owner's team (team_of = the owner's user id). */
    public synchronized void joinTeam(String memberEmail, String ownerEmail) {
        need(memberEmail).teamOf = String.valueOf(need(ownerEmail).id);
    }

    /** Stores a PNG as the user's file and makes it the profile image (my_profile profile_image). */
    public synchronized void setProfileImage(String email, byte[] png) {
        User u = need(email);
        u.profile.put("profile_image", addFile(u, "image", "profile.png", "image/png", png).url);
    }

    /** The user's uploaded files as "id type url", oldest first. */
    public synchronized List<String> filesOf(String email) {
        List<String> out = new ArrayList<>();
        for (StoredFile f : need(email).files) {
            out.add(f.id + " " + f.type + " " + f.url);
        }
        return out;
    }

    /** The raw body of the last request the app sent to this endpoint over HTTP(S), or null. */
    public synchronized String lastRequest(String endpoint) {
        return lastBodies.get(endpoint);
    }

    /** The URL (scheme://host/path) of that last request, or null. */
    public synchronized String lastRequestUrl(String endpoint) {
        return lastUrls.get(endpoint);
    }

    /** How many requests the app sent to this endpoint over HTTP(S). */
    public synchronized int requestCount(String endpoint) {
        Integer n = counts.get(endpoint);
        return n == null ? 0 : n;
    }

    private User need(String email) {
        User u = userByEmail(email);
        if (u == null) {
            throw new IllegalArgumentException("stand-in has no user " + email);
        }
        return u;
    }
}
