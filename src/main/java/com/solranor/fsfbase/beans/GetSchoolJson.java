/*
 * Maps a reply whose status and data sit one level down, inside retorno, unlike the wrappers that
 * hold infoReturn and info at the top.
 */
package com.solranor.fsfbase.beans;

import java.util.ArrayList;

/**
 * Callers reach the list through getRetorno().getInformacao().getEscola(), and each step can be
 * null when its key is absent.
 */
public class GetSchoolJson {

    private Retorno retorno;

    public Retorno getRetorno() {
        return retorno;
    }

    public void setRetorno(Retorno retorno) {
        this.retorno = retorno;
    }

    /**
     * idRetorno and descrRetorno form the status pair here; their names match this reply's keys,
     * not returnID and returnDescr.
     */
    public class InfoRetorno {
        private int idRetorno;
        private String descrRetorno;

        public int getIdRetorno() {
            return idRetorno;
        }

        public void setIdRetorno(int idRetorno) {
            this.idRetorno = idRetorno;
        }

        public String getDescrRetorno() {
            return descrRetorno;
        }

        public void setDescrRetorno(String descrRetorno) {
            this.descrRetorno = descrRetorno;
        }
    }

    /**
     * escola holds the SchoolsBeans entries in the order the reply lists them.
     */
    public class Informacao {
        private ArrayList<SchoolsBeans> escola;

        public ArrayList<SchoolsBeans> getEscola() {
            return escola;
        }

        public void setEscola(ArrayList<SchoolsBeans> escola) {
            this.escola = escola;
        }


    }

    public class Retorno {

        private InfoRetorno infoRetorno;
        private Informacao informacao;

        public InfoRetorno getInfoRetorno() {
            return infoRetorno;
        }

        public void setInfoRetorno(InfoRetorno infoRetorno) {
            this.infoRetorno = infoRetorno;
        }

        public Informacao getInformacao() {
            return informacao;
        }

        public void setInformacao(Informacao informacao) {
            this.informacao = informacao;
        }


    }
}
