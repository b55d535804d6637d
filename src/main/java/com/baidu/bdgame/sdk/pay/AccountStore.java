/*
 * Keeps a small cache of Passport records per account type, stored as encrypted JSON in two
 * copies: a private app file and a file of the same name under a directory on external storage.
 * Each type code (0, 2 or 1) picks one of three file names, and any other code makes the operation
 * do nothing. Every public operation runs under the instance lock, reads both copies into fresh
 * lists, edits them in memory and writes back only the copy that changed. loadAccounts and
 * getPreferred merge the two copies, letting the newer record of a matching token supply a newer
 * token, login name or session. hasAccounts and getPreferred read only the files that the value
 * from setPlatformType allows.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountStore {
    /**
     * Upper bound on records per file: insertAccount evicts the oldest record once a list already
     * holds this many.
     */
    private static final int MAX_CACHE_SIZE = 5;
    /**
     * Directory name under the external storage root that holds the external copies.
     */
    private static final String CACHE_DIR_NAME = "com.baidu.plaformsdk";
    /**
     * Picks which files hasAccounts and getPreferred read; it stays 0, which reads all three
     * files, until setPlatformType is called.
     */
    private int platformType;
    private static final String FILE_BD = "bdp_bd";
    private static final String FILE_91 = "bdp_91";
    private static final String FILE_DK = "bdp_dk";

    /**
     * The context is not used; only the type is stored.
     */
    void setPlatformType (Context context, int type) {
        platformType = type;
    }

    /**
     * When this returns false, getPreferred returns null without reading any file.
     */
    boolean isAvailable (Context context) {
        return PayUtils.isAutoLogin(context);
    }

    /**
     * Removes every record whose token isSameAs the given one, from both copies. A copy is
     * rewritten only when something was removed, so a file that does not exist is not created
     * here.
     */
    synchronized void removeByAccountType(Context context, Token2 token) {
        ArrayList<Passport> passports = new ArrayList<Passport>(MAX_CACHE_SIZE);
        ArrayList<Passport> passports2 = new ArrayList<Passport>(MAX_CACHE_SIZE);
        String file = null;
        int type = token.getType();
        if (type == 0) {
            file = FILE_BD;
        } else if (type == 2) {
            file = FILE_91;
        } else if (type == 1) {
            file = FILE_DK;
        }

        if (!TextUtils.isEmpty(file)) {
            readFile(context, passports, file);
            if (removeMatchingType(passports, token)) {
                writeFile(context, passports, file);
            }

            readExternalFile(context, passports2, file);
            if (removeMatchingType(passports2, token)) {
                writeExternalFile(context, passports2, file);
            }
        }
    }

    private boolean removeMatchingType(List<Passport> passports, Token2 token) {
        boolean removed = false;
        // Walks backwards so that removing index i does not shift entries that are still to be
        // visited.
        for(int i=passports.size()-1; i>=0; i--) {
            Passport pp = passports.get(i);
            if (pp.getToken().isSameAs(token)) {
                passports.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    synchronized void removeByAccount(Context context, int type, String account) {
        ArrayList<Passport> passports = new ArrayList<Passport>(MAX_CACHE_SIZE);
        ArrayList<Passport> passports2 = new ArrayList<Passport>(MAX_CACHE_SIZE);
        String file = null;
        if (type == 0) {
            file = FILE_BD;
        } else if (type == 2) {
            file = FILE_91;
        } else if (type == 1) {
            file = FILE_DK;
        }

        if (!TextUtils.isEmpty(file)) {
            readFile(context, passports, file);
            if (removeMatchingAccount(passports, account)) {
                writeFile(context, passports, file);
            }

            readExternalFile(context, passports2, file);
            if (removeMatchingAccount(passports2, account)) {
                writeExternalFile(context, passports2, file);
            }
        }
    }

    private boolean removeMatchingAccount(List<Passport> passports, String account) {
        boolean removed = false;
        for(int i=passports.size()-1; i>=0; i--) {
            Passport pp = passports.get(i);
            // The account is matched against both the account and the login name, so a null
            // account argument throws NullPointerException.
            if (account.equals(pp.getAccount())
                    || account.equals(pp.getLoginName())) {
                passports.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    // 有签名的在前，其次按时间降序
    private static void sortByValidity(List<Passport> passports) {
        // Example: records that are unsigned at time 50, signed at 10 and signed at 30 sort as
        // signed 30, signed 10, unsigned 50.
        Collections.sort(passports, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareValidity((Passport) lhs, (Passport) rhs);
            }

            public int compareValidity(Passport lhs, Passport rhs) {
                if (lhs.hasSign() && !rhs.hasSign()) {
                    return -1;
                } else if (!lhs.hasSign() && rhs.hasSign()) {
                    return 1;
                }

                long ltime = lhs.getSignTime();
                long rtime = rhs.getSignTime();
                // Compares rather than subtracts, because the difference of two long times cannot
                // be returned as an int without overflow.
                int ret = (ltime > rtime ? -1 : (ltime < rtime ? 1 : 0));
                return ret;
            }
        });
    }

    private static void sortByTimeDesc(List<Passport> passports) {
        // Used by pickBest to put the newest private record first.
        Collections.sort(passports, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareTimeDesc((Passport) lhs, (Passport) rhs);
            }

            // 降序
            public int compareTimeDesc(Passport lhs, Passport rhs) {
                long ltime = lhs.getSignTime();
                long rtime = rhs.getSignTime();
                int ret = (ltime > rtime ? -1 : (ltime < rtime ? 1 : 0));
                return ret;
            }
        });
    }

    /**
     * When private records exist, the newest one is the candidate, and only the first external
     * record with the same token is consulted. If the private record is at least as new, it
     * borrows a missing login name or session from the external one and is returned. Otherwise the
     * external record borrows them from the private one and is returned instead. With no private
     * records, the first signed external record after sortByValidity wins. In every case an
     * unsigned result becomes null.
     */
    private Passport pickBest(List<Passport> normal, List<Passport> external) {
        Passport best;
        Passport bestTemp = null;
        if (normal.size() > 0) {
            sortByTimeDesc(normal);
            best = normal.get(0);
            long normalTime = best.getSignTime();

            for(int i=0; i<external.size(); i++) {
                Passport temp = external.get(i);
                if (best.isSameToken(temp)) {
                    bestTemp = temp;
                    if (normalTime >= temp.getSignTime()) {
                        if (TextUtils.isEmpty(best.getLoginName())
                                && !TextUtils.isEmpty(temp.getLoginName())) {
                            best.setLoginName(temp.getLoginName());
                        }

                        if (TextUtils.isEmpty(best.getSession())
                                && !TextUtils.isEmpty(temp.getSession())) {
                            best.setSession(temp.getSession(), temp.getExpireTime());
                        }
                        // Points bestTemp back at the private record, so the assignment after the
                        // loop keeps it.
                        bestTemp = best;
                    } else {
                        if (!TextUtils.isEmpty(best.getLoginName())
                                && TextUtils.isEmpty(temp.getLoginName())) {
                            temp.setLoginName(best.getLoginName());
                        }

                        if (!TextUtils.isEmpty(best.getSession())
                                && TextUtils.isEmpty(temp.getSession())) {
                            temp.setSession(best.getSession(), best.getExpireTime());
                        }
                    }
                    break;
                }
            }

            if (bestTemp != null) {
                best = bestTemp;
            }
        } else {
            sortByValidity(external);
            best = null;
            // If no record is signed, the loop ends on the last one, and the check below discards
            // it.
            for(int i=0; i<external.size(); i++) {
                best = external.get(i);
                if (best.hasSign()) {
                    break;
                }
            }
        }
        if (best != null && !best.hasSign()){
            best = null;
        }
        return best;
    }

    // 有账号的在前，其次按时间降序
    private void sortByTypeFlag(List<Passport> passports) {
        // A record that has an account sorts ahead of a newer record that has none.
        Collections.sort(passports, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareTypeFlag((Passport) lhs, (Passport) rhs);
            }

            public int compareTypeFlag(Passport lhs, Passport rhs) {
                if (lhs.hasAccount() && !rhs.hasAccount()) {
                    return -1;
                } else if (!lhs.hasAccount() && rhs.hasAccount()) {
                    return 1;
                }

                long ltime = lhs.getSignTime();
                long rtime = rhs.getSignTime();
                int ret = (ltime > rtime ? -1 : (ltime < rtime ? 1 : 0));
                return ret;
            }
        });
    }

    /**
     * Returns only the private records that have an account and are not guests, newest first. Each
     * is updated from the first external record that shares its token. When the external record is
     * newer, its token and session replace the private ones, and a missing login name or session
     * is copied over. External records with no private match never appear in the result.
     */
    private List<Passport> mergeAccounts(List<Passport> normal, List<Passport> external) {
        List<Passport> list = new ArrayList<Passport>(normal.size());
        sortByTypeFlag(normal);
        for (int i=0; i<normal.size(); i++) {
            Passport np = normal.get(i);
            if (np.hasAccount()) {
                if (!np.isGuest()) {
                    list.add(np);
                    long normalTime = np.getSignTime();
                    for (int j=0; j<external.size(); j++) {
                        Passport temp = external.get(j);
                        if (np.isSameToken(temp)) {
                            if (normalTime < temp.getSignTime()) {
                                np.setToken(temp.getToken());
                                np.setSession(temp.getSession(), temp.getExpireTime());
                            }

                            if (TextUtils.isEmpty(np.getLoginName())
                                    && !TextUtils.isEmpty(temp.getLoginName())) {
                                np.setLoginName(temp.getLoginName());
                            }

                            if (TextUtils.isEmpty(np.getSession())
                                    && !TextUtils.isEmpty(temp.getSession())) {
                                np.setSession(temp.getSession(), temp.getExpireTime());
                            }
                            break;
                        }
                    } // inner for
                }
            } else {
                // Records with accounts were sorted first, so the first record without one ends
                // the scan.
                break;
            }
        } // outer for

        return list;
    }

    /**
     * An unknown type leaves both lists empty, so the result is an empty list.
     */
    synchronized List<Passport> loadAccounts(Context context, int accountType) {
        ArrayList<Passport> passports = new ArrayList<Passport>(MAX_CACHE_SIZE);
        ArrayList<Passport> passports2 = new ArrayList<Passport>(MAX_CACHE_SIZE);
        String file = null;
        if (accountType == 0) {
            file = FILE_BD;
        } else if (accountType == 2) {
            file = FILE_91;
        } else if (accountType == 1) {
            file = FILE_DK;
        }

        if (!TextUtils.isEmpty(file)) {
            readFile(context, passports, file);
            readExternalFile(context, passports2, file);
        }
        return mergeAccounts(passports, passports2);
    }

    /**
     * Third-party users and unknown types are not stored, and the method returns false for them.
     * The new record always goes into the private copy; the external copy is updated only for
     * users who are not guests. After each insert the user is filled from the record, which
     * insertAccount may have completed with a stored login name or session.
     */
    synchronized boolean saveLogin(Context context, UserAccount user, long now) {
        boolean success = false;
        if (!user.isThirdPartyUser()) {
            int type = user.getLoginInfo().getType();

            ArrayList<Passport> passports = new ArrayList<Passport>(MAX_CACHE_SIZE);
            ArrayList<Passport> passports2 = new ArrayList<Passport>(MAX_CACHE_SIZE);
            Passport current = Passport.create(user, now);
            String file = null;
            if (type == 0) {
                file = FILE_BD;
            } else if (type == 2) {
                file = FILE_91;
            } else if (type == 1) {
                file = FILE_DK;
            }

            if (!TextUtils.isEmpty(file)) {
                readFile(context, passports, file);
                insertAccount(passports, current);
                writeFile(context, passports, file);
                // fillNameFrom only sets a session token the user lacks, so after the external
                // insert it is retried only if this first call changed nothing.
                boolean filled = fillNameFrom(current, user);
                fillSecretFrom(current, user);

                if (user.isNotGuest()) {
                    readExternalFile(context, passports2, file);
                    insertAccount(passports2, current);
                    writeExternalFile(context, passports2, file);
                    if (!filled) {
                        fillNameFrom(current, user);
                    }
                    fillSecretFrom(current, user);
                }

                success = true;
            }
        }

        return success;
    }

    /**
     * Copies the record's login name into the user's session token, only when the user has none
     * and the name is non-empty; returns whether it did.
     */
    private static boolean fillNameFrom(Passport pp, UserAccount user) {
        String loginName = pp.getLoginName();
        boolean filled = false;
        if (TextUtils.isEmpty(user.getSessionToken()) && !TextUtils.isEmpty(loginName)) {
            user.setSessionToken(loginName);
            filled = true;
        }
        return filled;
    }

    /**
     * Overwrites the user's bduss with the record's session whenever that session is non-empty.
     */
    private static boolean fillSecretFrom(Passport pp, UserAccount user) {
        String secret = pp.getSession();
        boolean filled = false;
        if (!TextUtils.isEmpty(secret)) {
            user.setBduss(secret);
            filled = true;
        }
        return filled;
    }

    /**
     * A record with the same token is removed, and current is appended at the end in its place.
     * With no match, current is appended, first evicting the record with the smallest signTime if
     * the list already holds MAX_CACHE_SIZE. For example, with five records signed at 10, 40, 20,
     * 50 and 30, the one at 10 goes. With equal times, the strict comparison evicts the earliest
     * in the list.
     */
    private void insertAccount(List<Passport> passports, Passport current) {
        int index = -1;
        int minIndex = -1;
        long min = Long.MAX_VALUE;

        for (int i=0; i<passports.size(); i++) {
            Passport pp = passports.get(i);
            if (pp.isSameToken(current)) {
                index = i;
                break;
            } else {
                long stamp = pp.getSignTime();
                if (stamp < min) {
                    min = stamp;
                    minIndex = i;
                }
            }
        }

        if (index != -1) {
            Passport ox = passports.remove(index);
            passports.add(current);

            String nLn = current.getLoginName();
            String oLn = ox.getLoginName();
            // The replacement keeps the old login name when the new record has none.
            if (TextUtils.isEmpty(nLn) && !TextUtils.isEmpty(oLn)) {
                current.setLoginName(oLn);
            }

            // For type 0 tokens only, an older stored session survives when its expiry is later
            // than the new record's.
            if (current.getToken().getType() == 0) {
                String oSe = ox.getSession();
                long nEt = current.getExpireTime();
                if (nEt < ox.getExpireTime() && !TextUtils.isEmpty(oSe)) {
                    current.setSession(oSe, ox.getExpireTime());
                }
            }
        } else if (minIndex != -1) {
            if (passports.size() >= MAX_CACHE_SIZE) {
                passports.remove(minIndex);
                passports.add(current);
            } else {
                passports.add(current);
            }
        } else {
            passports.add(current);
        }
    }

    /**
     * Touches only the first record whose token isSameAs the given one: its signTime becomes now
     * and its token sign is set to the empty string.
     */
    private boolean updateExpire(List<Passport> passports, Token2 token, long now) {
        boolean updated = false;
        for (int i=0; i<passports.size(); i++) {
            Passport pp = passports.get(i);
            if (pp.getToken().isSameAs(token)) {
                pp.setSignTime(now);
                pp.getToken().setSign("");
                updated = true;
                break;
            }
        }
        return updated;
    }

    synchronized void updateAccount(Context context, Token2 token, long now) {
        ArrayList<Passport> passports = new ArrayList<Passport>(MAX_CACHE_SIZE);
        ArrayList<Passport> passports2 = new ArrayList<Passport>(MAX_CACHE_SIZE);
        String file = null;
        int type = token.getType();
        if (type == 0) {
            file = FILE_BD;
        } else if (type == 2) {
            file = FILE_91;
        } else if (type == 1) {
            file = FILE_DK;
        }

        if (!TextUtils.isEmpty(file)) {
            readFile(context, passports, file);
            if (updateExpire(passports, token, now)) {
                writeFile(context, passports, file);
            }

            readExternalFile(context, passports2, file);
            if (updateExpire(passports2, token, now)) {
                writeExternalFile(context, passports2, file);
            }
        }
    }

    /**
     * A missing private file counts as empty. Other failures are printed, and any records parsed
     * before the error stay in the list.
     */
    private void readFile(Context context, List<Passport> passports, String fName) {
        FileInputStream reader;
        try {
            reader = context.openFileInput(fName);
            parseStream(passports, reader, true);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeFile(Context context, List<Passport> passports, String fName) {
        FileOutputStream stream;
        try {
            // MODE_PRIVATE replaces the previous content, so the list passed in must be the whole
            // cache for that file.
            stream = context.openFileOutput(fName, Context.MODE_PRIVATE);
            writeStream(context, passports, stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeExternalFile(Context context, List<Passport> passports, String fName) {
        FileOutputStream stream;
        // When external storage is unavailable, nothing is written and no error is reported.
        if (ExternalStorage.isAvailable()) {
            try {
                File file = new File(getExternalDir(), fName);
                file.getParentFile().mkdirs();
                stream = new FileOutputStream(file);
                writeStream(context, passports, stream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole stream, closes it, and decrypts the bytes with SecureStringCodec. Each array
     * element for which Passport.fromJson gives a non-null record is appended. Empty decrypted
     * text adds nothing.
     */
    private void parseStream(List<Passport> passports, FileInputStream reader, boolean builtIn) throws IOException, JSONException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buf = new byte[128];
        int cnt = 0;
        while ((cnt = reader.read(buf)) != -1) {
            stream.write(buf, 0, cnt);
        }
        reader.close();

        String text = SecureStringCodec.decryptBytesToString(stream.toByteArray());
        if (!TextUtils.isEmpty(text)) {
            JSONArray array = new JSONArray(text);
            JSONObject json;
            for (int i=0; i<array.length(); i++) {
                // An element that is not an object throws ClassCastException, which the callers'
                // catch-all handlers print.
                json = (JSONObject) array.get(i);
                Passport pp = Passport.fromJson(json);
                if (pp != null) {
                    passports.add(pp);
                }
            }
        }
    }

    /**
     * Records whose toJson is null are left out. If encryption returns null, the stream is still
     * closed with nothing written, so the file ends up empty.
     */
    private void writeStream(Context context, List<Passport> passports, FileOutputStream stream) throws IOException {
        JSONArray array = new JSONArray();
        JSONObject json;
        for(int i=0; i<passports.size(); i++) {
            json = Passport.toJson(passports.get(i));
            if (json != null) {
                array.put(json);
            }
        }

        byte[] outBytes = SecureStringCodec.encryptToBytes(array.toString());
        if (outBytes != null) {
            stream.write(outBytes);
        }
        stream.close();
    }

    private static String getExternalDir() {
        return ExternalStorage.getRootPath() +
                File.separator + CACHE_DIR_NAME;

    }

    private void readExternalFile(Context context, List<Passport> passports, String fName) {
        if (ExternalStorage.isAvailable()) {
            FileInputStream reader;
            try {
                File file = new File(getExternalDir(), fName);
                // Creates the cache directory even on a read.
                file.getParentFile().mkdirs();
                reader = new FileInputStream(file);
                parseStream(passports, reader, false);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * tmp is shared across calls, so records from an earlier file keep the result true; the ||
     * chains in hasAccounts stop at the first file that yields any record.
     */
    private boolean hasStored(Context context, List<Passport> tmp, String file) {
        readFile(context, tmp, file);
        boolean hasCached = (tmp.size() > 0);
        return hasCached;
    }

    private boolean hasPending(Context context, List<Passport> tmp, String file) {
        readExternalFile(context, tmp, file);
        boolean hasPending = (tmp.size() > 0);
        return hasPending;
    }

    /**
     * Bit 1 of accountType checks the private copies and bit 2 the external ones, limited by
     * platformType. Platform 0 checks all three files, 2 checks FILE_BD and FILE_91, 1 checks
     * FILE_BD and FILE_DK, and any other value checks none. For example, accountType 3 with
     * platformType 2 is true if FILE_BD or FILE_91 has records in either location.
     */
    synchronized boolean hasAccounts(Context context, int accountType) {
        List<Passport> tmp = new ArrayList<Passport>(MAX_CACHE_SIZE * 3);
        List<Passport> tmp2 = new ArrayList<Passport>(MAX_CACHE_SIZE * 3);
        boolean hasCached = false;

        if (this.platformType == 0) {
            if ((accountType & 1) != 0) {
                hasCached |= hasStored(context, tmp, FILE_BD) || hasStored(context, tmp, FILE_91) || hasStored(context, tmp, FILE_DK);
            }

            if ((accountType & 2) != 0) {
                hasCached = hasCached || hasPending(context, tmp2, FILE_BD) || hasPending(context, tmp2, FILE_91) || hasPending(context, tmp2, FILE_DK);
            }
        } else if (this.platformType == 2) {
            if ((accountType & 1) != 0) {
                hasCached |= hasStored(context, tmp, FILE_BD) || hasStored(context, tmp, FILE_91);
            }

            if ((accountType & 2) != 0) {
                hasCached = hasCached || hasPending(context, tmp2, FILE_BD) || hasPending(context, tmp2, FILE_91);
            }
        } else if (this.platformType == 1) {
            if ((accountType & 1) != 0) {
                hasCached |= hasStored(context, tmp, FILE_BD) || hasStored(context, tmp, FILE_DK);
            }

            if ((accountType & 2) != 0) {
                hasCached = hasCached || hasPending(context, tmp2, FILE_BD) || hasPending(context, tmp2, FILE_DK);
            }
        }

        return hasCached;
    }

    /**
     * Collects all allowed private records into one list and all external ones into another, then
     * lets pickBest choose. A platformType other than 0, 1 or 2 leaves both lists empty, and the
     * result is null.
     */
    synchronized Passport getPreferred(Context context) {
        if (!isAvailable(context)) {
            return null;
        }

        List<Passport> tmp = new ArrayList<Passport>(MAX_CACHE_SIZE * 3);
        List<Passport> tmp2 = new ArrayList<Passport>(MAX_CACHE_SIZE * 3);

        if (this.platformType == 0) {
            readFile(context, tmp, FILE_BD);
            readFile(context, tmp, FILE_91);
            readFile(context, tmp, FILE_DK);
            readExternalFile(context, tmp2, FILE_BD);
            readExternalFile(context, tmp2, FILE_91);
            readExternalFile(context, tmp2, FILE_DK);
        } else if (this.platformType == 2) {
            readFile(context, tmp, FILE_BD);
            readFile(context, tmp, FILE_91);
            readExternalFile(context, tmp2, FILE_BD);
            readExternalFile(context, tmp2, FILE_91);
        } else if (this.platformType == 1) {
            readFile(context, tmp, FILE_BD);
            readFile(context, tmp, FILE_DK);
            readExternalFile(context, tmp2, FILE_BD);
            readExternalFile(context, tmp2, FILE_DK);
        }

        Passport best = pickBest(tmp, tmp2);
        return best;
    }
}
