package com.solranor.fsfbase.util;

/**
 * Checks CPF and CNPJ check digits. Input must be bare digits; punctuation changes the length and
 * fails the check.
 */
public class DocumentValidator {
    /**
     * Length alone picks the type: 11 characters is a CPF, 14 is a CNPJ, and any other length is
     * false.
     */
    public static boolean isValidDocument (String document){
        if(document.length() == 11){
            return isValidCpf(document);
        } else if (document.length() == 14){
            return isValidCnpj(document);
        } else {
            return false;
        }
    }
    private static boolean isValidCnpj(String cnpj) {
        char dig13, dig14;
        int sm, i, r, num, peso;

        try {
            // Strings of one repeated digit satisfy the checksum, so they are rejected explicitly.
            if(cnpj.equals("00000000000000") ||
                    cnpj.equals("11111111111111") ||
                    cnpj.equals("22222222222222") ||
                    cnpj.equals("33333333333333") ||
                    cnpj.equals("44444444444444") ||
                    cnpj.equals("55555555555555") ||
                    cnpj.equals("66666666666666") ||
                    cnpj.equals("77777777777777") ||
                    cnpj.equals("88888888888888") ||
                    cnpj.equals("99999999999999")){
                return false;
            }

            // Calculo do 1o. Digito Verificador
            sm = 0;
            // Weights run 2 to 9 from the twelfth digit leftward, wrapping back to 2 after 9.
            peso = 2;
            for (i=11; i>=0; i--) {
                // converte o i-ésimo caractere do CNPJ em um número:
                // por exemplo, transforma o caractere '0' no inteiro 0
                // (48 eh a posicao de '0' na tabela ASCII)
                num = cnpj.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso + 1;
                if (peso == 10)
                    peso = 2;
            }

            // A remainder of 0 or 1 gives check digit '0'; otherwise the digit is 11 minus the
            // remainder, e.g. r=3 gives '8'.
            r = sm % 11;
            if ((r == 0) || (r == 1)){
                dig13 = '0';
            }else{
                dig13 = (char) ((11-r) + 48);
            }

            // Calculo do 2o. Digito Verificador
            sm = 0;
            peso = 2;
            // The second digit reuses the weighting over the first 13 characters, which include
            // the first check digit.
            for (i=12; i>=0; i--) {
                num = cnpj.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso + 1;
                if (peso == 10)
                    peso = 2;
            }

            r = sm % 11;
            if ((r == 0) || (r == 1)){
                dig14 = '0';
            }else{
                dig14 = (char) ((11-r) + 48);
            }


            // Verifica se os dígitos calculados conferem com os dígitos informados.
            return (dig13 == cnpj.charAt(12)) && (dig14 == cnpj.charAt(13));
        } catch (Exception e) {
            // Any exception counts as an invalid document.
            return false;
        }
    }

    /**
     * Validate a CPF number
     *
     * @param cpf
     *            CPF number
     * @return true if is a valid CPF otherwise false
     */
    private static boolean isValidCpf(String cpf) {
        char dig10, dig11;
        int sm, i, r, num, peso;

        try {
            if(cpf.equals("00000000000") ||
                    cpf.equals("11111111111") ||
                    cpf.equals("22222222222") ||
                    cpf.equals("33333333333") ||
                    cpf.equals("44444444444") ||
                    cpf.equals("55555555555") ||
                    cpf.equals("66666666666") ||
                    cpf.equals("77777777777") ||
                    cpf.equals("88888888888") ||
                    cpf.equals("99999999999")){
                return false;
            }

            // Calculo do 1o. Digito Verificador
            sm = 0;
            // Weights run 10 down to 2 across the first nine digits.
            peso = 10;
            for (i=0; i<9; i++) {
                // converte o i-ésimo caractere do CPF em um número:
                // por exemplo, transforma o caractere '0' no inteiro 0
                // (48 eh a posição de '0' na tabela ASCII)
                num = cpf.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            // Example: sum 95 gives 95%11=7, so r=4 and the digit is '4'. Sum 100 gives remainder
            // 1, so r=10 and the digit is '0'.
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11)){
                dig10 = '0';
            }else{
                dig10 = (char)(r + 48); // converte no respectivo caractere numérico
            }

            // Calculo do 2o. Digito Verificador
            sm = 0;
            // Weights run 11 down to 2 over the first ten digits, including the first check digit.
            peso = 11;
            for(i=0; i<10; i++) {
                num = cpf.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11)){
                dig11 = '0';
            }else{
                dig11 = (char)(r + 48);
            }
            // Verifica se os dígitos calculados conferem com os dígitos informados.
            return (dig10 == cpf.charAt(9)) && (dig11 == cpf.charAt(10));
        } catch (Exception e) {
            return false;
        }
    }
}
