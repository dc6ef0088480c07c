/*
 * Carries one school's data as a value object read only through getters; no constructor or setter
 * in the class writes the fields, so they keep their defaults (null, and 0 for the two int fields)
 * unless something outside the class fills them.
 */
package com.solranor.fsfbase.beans;

/**
 * One school of the school lookup. endereco is the school's API base and ends with "/".
 */
public class SchoolsBeans {
    private String nome;
    private String cidade;
    private String urlPhoto;
    private String endereco;
    private String codigo;
    private int tipoSingleSignOn;
    private String document_name;
    private int tipoEscola;
    private String urlLojaAndroid;

    public String getNome() {
        return nome;
    }

    public String getCidade() {
        return cidade;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getCodigo() {
        return codigo;
    }

    public int getTipoSingleSignOn() {
        return tipoSingleSignOn;
    }

    public String getDocument_name() {
        return document_name;
    }

    public int getTipoEscola() {
        return tipoEscola;
    }

    public String getUrlLojaAndroid() {
        return urlLojaAndroid;
    }
}
