/*
 * Encrypts strings with AES under one fixed key: the text becomes UTF-8 bytes, goes through cifra,
 * and is encoded in Base64, and decrypt runs these steps in reverse.
 */
package torrenix.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra dos campos de texto do arquivo de configuração: AES com a chave desta classe, em Base64.
 */
public class PWSec {
    private static final SecretKeySpec CHAVE =
            new SecretKeySpec("Torrenix#Chave16".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encrypt(String texto) throws Exception {
        byte[] cifrado = cifra(Cipher.ENCRYPT_MODE, texto.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(cifrado);
    }

    public static String decrypt(String texto) throws Exception {
        // This throws if the input is not valid Base64 or if padding fails to check out under this
        // key.
        return new String(cifra(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(texto)), StandardCharsets.UTF_8);
    }

    private static byte[] cifra(int modo, byte[] dados) throws Exception {
        // A new Cipher is made and initialised on each call, so no cipher state is shared between
        // calls or threads.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(modo, CHAVE);
        return cipher.doFinal(dados);
    }
}
