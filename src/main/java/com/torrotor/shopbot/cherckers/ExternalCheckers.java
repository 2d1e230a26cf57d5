/*
 * Makes HTTP GET calls to the API at Config.apiUrl. One call downloads version JSON and logs a
 * message chosen by how the remote version compares with the running one. The other call returns
 * the public key body as a string. Both calls go through getBufferedReader, which turns any status
 * other than 200 into a VersionCheckException. The class is a lazily created singleton used by
 * both Config and Shopbot.
 */
package com.torrotor.shopbot.cherckers;

import com.google.gson.Gson;
import com.torrotor.shopbot.Config;
import com.torrotor.shopbot.exception.VersionCheckException;
import com.torrotor.shopbot.responses.VersionCheckResponse;
import com.torrotor.shopbot.utils.ShopBotLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class ExternalCheckers {
    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    public static ExternalCheckers instance = null;

    private final ShopBotLogger logger = ShopBotLogger.getInstance();

    private ExternalCheckers() {}

    public static ExternalCheckers getInstance() {
        if (instance == null) {
            instance = new ExternalCheckers();
        }

        return instance;
    }

    /**
     * Joins the body lines with no separator and lets Gson map the resulting JSON string onto
     * VersionCheckResponse.
     */
    private VersionCheckResponse GetLatestVersion() throws IOException, VersionCheckException {
        BufferedReader in = getBufferedReader(Config.apiUrl + "/game-plugin-version/minecraft-forge");

        String inputLine;
        StringBuilder response = new StringBuilder();

        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();

        Gson gson = new Gson();
        return gson.fromJson(response.toString(), VersionCheckResponse.class);
    }

    /**
     * Example: remote 1.3 against current 1.2 with importance 0 logs an error, importance 1 or 2
     * logs a warning, and any other importance logs nothing. A remote version of 1.2 or lower logs
     * the up-to-date info instead. Every exception is reduced to a warning, so a failed check
     * never stops server start.
     */
    public void PerformVersionCheck(float currentVersion) {
        try {
            VersionCheckResponse distantVersion = GetLatestVersion();
            if (distantVersion.getVersion() > currentVersion) {
                switch (distantVersion.getImportance()) {
                    case 0:
                        logger.logError("/!\\/!\\ You need to update the ShopBot Plugin as soon as possible some features might not work and the security of the plugin might be at risk /!\\/!\\");
                        break;
                    case 1:
                        logger.logWarning("You are not running the latest version of the ShopBot plugin, please update so that some bugs can be fixed, new features can be installed and performance improved");
                        break;
                    case 2:
                        logger.logWarning("Your are not running the latest version of the ShopBot plugin, the new version features performance improvement and minor bug fixes.");
                        break;
                    default:
                        break;
                }
            } else {
                logger.logInfo("You are running the latest version of the ShopBot plugin !");
            }
        } catch (Exception e) {
            logger.logWarning(e.getMessage());
        }
    }

    /**
     * Throws instead of logging, so the caller decides what to do. Line breaks in the body are
     * dropped, so a key spread over several lines comes back as one unbroken string.
     */
    public String getShopBotServerPublicKey() throws VersionCheckException, IOException {
        BufferedReader in = getBufferedReader(Config.apiUrl + "/games/public-key/minecraft");
        String inputLine;
        StringBuilder response = new StringBuilder();
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();

        return response.toString();

    }

    @NotNull
    private static BufferedReader getBufferedReader(String shopbotUrl) throws IOException, VersionCheckException {
        URL url = new URL(shopbotUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("GET");

        // getResponseCode sends the request. Only exactly 200 passes, so other 2xx codes also
        // throw. The message mentions the version even when the key endpoint failed.
        int responseCode = con.getResponseCode();
        if (responseCode != 200) {
            throw new VersionCheckException("Could not reach ShopBot servers to get the version, http error code: " + responseCode);
        }

        // InputStreamReader is given no charset, so the platform default is used. The caller owns
        // the reader and closes it.
        return new BufferedReader(new InputStreamReader(con.getInputStream()));
    }
}
